/*
 * Runs one timed exercise set for exercise 14: onCreateView copies its name, description, GIF and
 * video, plus exercise 15's name, from static fields of M7_3Activity, shows them, and starts a
 * countdown of M7_3Activity.timeSerie seconds. Every unpaused tick writes the seconds label, the
 * progress bar and timeRemaining. Pause, info, left, right and onPause only raise isPaused or
 * isCanceled; the timer checks these flags and cancels itself on its next tick. Continue builds a
 * new countdown from timeRemaining, and when a countdown ends, onCountdownFinish whistles,
 * announces exercise 15 and loads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P15;

public class M14 extends Fragment {
    /**
     * ejercicioNext is only spoken, by the right button and by onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * No timer reference is stored, so a running countdown can be stopped only through these
     * flags, which it checks on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Time left, in milliseconds, as written by the last unpaused tick. Resuming starts from this
     * value. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Datos del ejercicio actual y del siguiente
        ejercicio = M7_3Activity.ejercicio14;
        desc = M7_3Activity.desc14;
        gif = M7_3Activity.gif14;
        video = M7_3Activity.video14;
        ejercicioNext = M7_3Activity.ejercicio15;

        //Datos para la pantalla de detalle
        final String title = ejercicio;
        final String des = desc;
        final String url = gif;
        final String video = M14.this.video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView iconEjer = view.findViewById(R.id.ejer14);

        iconEjer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        // Sets the icon height in pixels directly on the view's existing LayoutParams.
        params.height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and pauses the set before the detail screen opens. The set resumes
                // only through continue.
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
                // Clearing the flags before start keeps the new timer from cancelling itself on
                // its first tick.
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 20, 20000 ms maps to 20000 / 200 = 100 and 5000 ms to
                            // 25, so the bar falls from 100 to 0.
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
                // Speech is skipped only when the "voz" preference is stored as false; it defaults
                // to true.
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
                // The running timer is not stopped directly; it cancels on its next tick, and
                // timeRemaining keeps the earlier tick's value.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Raising isCanceled makes the old timer cancel itself on its next tick after P14
                // replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa text and the exercise name are concatenated without a space.
                    ttsManager.initQueue(pau + eje);
                }

                Fragment fr = new P14();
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
                    String eje = ejercicioNext;
                    ttsManager.initQueue(pau + eje);
                }

                // Same destination as a completed countdown: P15, announced with exercise 15's
                // name.
                Fragment fr = new P15();
                loadFragment(fr);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the opposite side as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The fragment's handlers and onCountdownFinish run only after onCreateView returns, so
        // ttsManager is already set when they call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds gives 20000 ms. The product is int, so a duration above about 2147483 seconds
        // overflows.
        int millisInFuture = duration * 1000;
        int countDownInterval = 100;

        // Temporizador de la serie, con un aviso cada 100 ms
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 19999 ms shows 19, and the final second shows 0.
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
        // The GIF restarts, but isPaused is untouched, so the countdown waits for continue.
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
        // Any trip away from the screen, such as the detail activity, pauses the set through the
        // flag the timer checks.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick can leave a small positive value.
        progressBar.setProgress(0);
        // The whistle preference "pito" defaults to true, as "voz" does.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pau + eje);
        }

        Fragment fr = new P15();
        loadFragment(fr);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while attached. replace swaps
        // out whatever fragment sits in content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
