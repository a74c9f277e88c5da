/*
 * Handles the server's answer to a voice activation code. On a successful HTTP status it reads the
 * trimmed code from the input and passes it, with the connected BLE manager and the presenter as
 * listener, to VoiceActivator. On an error status or a network failure it toasts a message and
 * calls presenter.unlock().
 */
package app.dialog;

import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import helper.VoiceActivator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务端确认语音激活码后，把激活码写入已连接的设备
 */
public final class ActivationCallback implements Callback<Map<String, String>> {
    public final ActivationPresenter presenter;

    public ActivationCallback(ActivationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        if (response.isSuccessful()) {
            // The code is read again from the input at response time, not captured when the
            // request was sent.
            String code = ((EditText) presenter.binding.codeInput).getText().toString().trim();
            VoiceActivator.activate(presenter.activity.getService().service.getBleManager(), code, presenter);
        } else {
            Toast.makeText(presenter.activity, "语音激活失败：" + response.code(), Toast.LENGTH_LONG).show();
            presenter.unlock();
        }
    }

    @Override
    public void onFailure(Call<Map<String, String>> call, Throwable t) {
        Toast.makeText(presenter.activity, "当前网络无法连接服务器", Toast.LENGTH_LONG).show();
        presenter.unlock();
    }
}
