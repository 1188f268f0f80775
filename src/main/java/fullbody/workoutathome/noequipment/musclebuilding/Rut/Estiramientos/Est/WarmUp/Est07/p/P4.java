package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M4;

public class P4 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (03), and the other fields describe the upcoming
        // one (04).
        ejercicio0Name = WaEnt07.ejercicio03;
        ejercicioName = WaEnt07.ejercicio04;
        ejercicioDesc = WaEnt07.desc04;
        ejercicioGif = WaEnt07.gif04;
        ejercicioVideo = WaEnt07.video04;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio5gif = view.findViewById(R.id.ejer4);
        ejercicio5gif.setImageResource(R.drawable.ic_ejercicios);
        ejercicio5gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio5gif.getLayoutParams().height = 100;

        // region Detail Exercise
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen receives copies of the exercise fields taken when the view was
                // created, under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        // endregion

        TextView tiempo = view.findViewById(R.id.textPausa);
        tiempo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a whole number of seconds held as text, such as "10", which becomes 10,000
        // ms below. Text that is not a number makes parseInt throw, and the view is then never
        // created.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that a shrinking progress value drains in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long l = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set together with isPaused so the running timer stops on its next
                // tick before this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Going back leads to the previous exercise screen, M3, and speaks that exercise's
                // name, ejercicio0Name.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Skipping the rest goes straight to the next exercise, M4, the same screen
                // reached when the countdown runs out.
                loadFragment(new M4());
            }
        });

        ImageView engl2 = view.findViewById(R.id.continuar);
        engl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                // The resumed countdown starts from timeRemaining, the last value written by
                // whichever timer ticked before the pause. It keeps the original duration for the
                // percentage, so the bar continues from where it stopped instead of refilling.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause only sets the flags. The running timer then stops itself on its
                        // next tick, within about 100 ms, so at most one timer keeps writing to
                        // the view and to timeRemaining.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: millisUntilFinished /
                            // (duration * 10) equals millisUntilFinished * 100 / (duration *
                            // 1000). With a duration of 10 seconds, 7,000 ms left gives 7,000 /
                            // 100 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        // On this path the screen moves to M4 without the whistle, the spoken name
                        // or the bar reset done in the first timer's onFinish.
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();
            }
        });

        // This is the first countdown, started as soon as the view is created. It runs for the
        // whole pause, l milliseconds, with ticks every 100 ms.
        new CountDownTimer(l, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true, so sound and speech are on
                // unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // The bar is cleared before the screen is replaced so it never shows a last
                // partial value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown. Only the continuar button restarts it, from the
        // saved timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
