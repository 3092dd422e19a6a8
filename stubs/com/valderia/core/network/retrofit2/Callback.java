// Stand-in for retrofit2.Callback (Retrofit 2.x).
package com.valderia.core.network.retrofit2;

public interface Callback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
