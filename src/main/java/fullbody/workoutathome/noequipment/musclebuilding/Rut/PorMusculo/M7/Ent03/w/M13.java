/*
 * Runs one timed exercise set: onCreateView copies exercise 13's name, description, GIF and video,
 * plus exercise 14's name, from static fields of M7_3Activity, shows them, and starts a countdown
 * lasting M7_3Activity.timeSerie seconds. Each unpaused tick updates the seconds label and
 * progress bar and stores the time left in timeRemaining. The pause, info, left and right handlers
 * and onPause only set isPaused or isCanceled; the timer sees the flag on its next tick and
 * cancels itself. Continue starts a new countdown from timeRemaining, and a finished countdown
 * runs onCountdownFinish, which whistles, speaks and swaps in a P14 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P14;

public class M13 extends Fragment {
    /**
     * ejercicioNext is used only in speech, when the right button or the end of the countdown
     * moves on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * These flags are the only way to stop a running countdown, because no timer is kept in a
     * field; a timer stops on the first tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value rather
     * than from the full set. It stays 0 until the first tick writes it.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Datos del ejercicio actual y del siguiente
        ejercicio = M7_3Activity.ejercicio13;
        desc = M7_3Activity.desc13;
        gif = M7_3Activity.gif13;
        video = M7_3Activity.video13;
        ejercicioNext = M7_3Activity.ejercicio14;

        //Datos para la pantalla de detalle
        final String title = ejercicio;
        final String des = desc;
        final String url = gif;
        final String video = M13.this.video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Glide loads the GIF into the GifImageView. Its animation is then started and stopped
        // separately by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        ImageView iconEjer = view.findViewById(R.id.ejer13);

        iconEjer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        // Changes the height, in pixels, on the icon's own LayoutParams object rather than on a
        // copy.
        params.height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the set. Only the continue button restarts the
                // timer afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", des);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion del tiempo de una serie
        duration = Integer.parseInt(M7_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 100..0. With duration 30, 30000 ms gives
                            // 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Only the flag changes here. The running timer stops on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the running timer cancels itself on its next tick
                // even after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa string and the exercise name are joined with no separator between
                    // them.
                    ttsManager.initQueue(pau + eje);
                }

                Fragment fr = new P13();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String ejeNext = ejercicioNext;
                    ttsManager.initQueue(pau + ejeNext);
                }

                // Loads P14, the same fragment a finished countdown loads, after announcing the
                // next exercise's name.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains in the opposite direction as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click handler or
        // onCountdownFinish can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 30 this is 30000 ms. It is computed in int arithmetic, so it overflows
        // above about 2147483 seconds.
        int millisInFuture = duration * 1000;
        int countDownInterval = 100;

        // Temporizador de la serie, con un aviso cada 100 ms
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms shows as 14 and the label reads 0
                    // during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
                else {
                    // Si está en pausa o cancelado, cancelar el temporizador
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The timer stays stopped because isPaused is not cleared here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example when DetailActCls opens, pauses the set through the
        // same flag the timer checks.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 because the last tick may have left it slightly above.
        progressBar.setProgress(0);
        // "pito" controls the whistle and, like "voz", defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pau + eje);
        }

        Fragment fr = new P14();
        loadFragment(fr);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, since getActivity() supplies the FragmentManager.
        // The new fragment replaces whatever occupies content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
