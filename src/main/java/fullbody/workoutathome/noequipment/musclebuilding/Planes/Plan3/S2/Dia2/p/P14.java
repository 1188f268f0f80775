/*
 * Runs a rest countdown screen for the exercise stored in Dia02ActTime's slot 14. It shows that
 * exercise's title, GIF and icon, and counts down Dia02ActTime.timePause seconds on a text view
 * and a reversed progress bar. When the time runs out it replaces itself with an M14 fragment. The
 * timers and click handlers share isPaused, isCanceled and timeRemaining: pause, info, onPause and
 * the arrows raise the flags, and the running timer cancels itself on its next tick, leaving
 * timeRemaining at the last value shown. Continue clears the flags and starts a fresh timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment{
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Length of the rest in whole seconds, parsed from Dia02ActTime.timePause; it also scales the
     * progress formula in both timers.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    /**
     * Spoken by the left arrow; it is taken from the previous slot (ejercicio13), not from this
     * screen's exercise.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, onPause and both arrows, and checked on every tick so a running timer
     * stops itself; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows just before the fragment is replaced, so the timer cancels at its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the timer built by continue
     * starts; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every value for this screen is read once from Dia02ActTime's static fields when the view
        // is built; later changes to them are not seen here.
        ejercicio0Name = Dia02ActTime.ejercicio13; ejercicioName = Dia02ActTime.ejercicio14; ejercicioDesc = Dia02ActTime.desc14; ejercicioGif = Dia02ActTime.gif14; ejercicioVideo = Dia02ActTime.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so the view may be blank for a moment after
        // creation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImg = root.findViewById(R.id.ejer14);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels and is set on the existing params before the first layout
        // pass.
        ejercicioImg.getLayoutParams().height = 100;

        // These final locals are what the anonymous info listener captures, so the intent carries
        // the values as they were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is paused before the detail screen opens, and coming back does not
                // resume it; only continue does.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // invertir direccion ProgressBar

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000.
        long milisegundos = duration * 1000; // Tiempo en milisegundos

        ImageView ejerciciosEnemigos = root.findViewById(R.id.pausa);
        ejerciciosEnemigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself at its next tick, since
                // this fragment is about to be replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced before going back to M13.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M13());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this screen's exercise and moves to M14 at once,
                    // without waiting for the countdown.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M14());
            }

        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // The flags are cleared before the new timer starts, so its first tick is not
                // treated as paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // By now the earlier timer has cancelled itself on a tick after the pause, so
                // counting resumes from the last shown value; paused at 7400 ms, it restarts from
                // 7400.
                long restante = timeRemaining;

                new CountDownTimer(restante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time is mapped onto 0–100: with duration 30, 15000 / 300 =
                            // 50, so the bar falls from about 100 to 0.
                            int progress = (int)((millisUntilFinished/(duration*10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M14());
                    }
                }.start();
            }

        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(milisegundos, 100) {

        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                // The seconds shown are rounded down, so 7500 ms shows 7.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)((millisUntilFinished/(duration*10)));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            } else {
                // A cancelled timer does not restart; only continue can start counting again.
                cancel();
            }
        }

        public void onFinish() {
            // "pito" defaults to true, so the whistle plays unless the preference was saved as
            // false.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            if(sharedPref.getBoolean("voz", true)) {
                String texto = ejercicioName;
                ttsManager.initQueue(texto);
            }

            progressBar.setProgress(0); // 0 es el valor mínimo de la barra de progreso
            loadFragment(new M14());
        }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF each time the fragment becomes visible; it does not restart the
        // countdown.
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
        // Leaving the screen pauses the countdown through the shared flag, and it stays paused
        // until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Whatever fragment sits in the activity's content_main container is replaced; commit
        // schedules the change rather than applying it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
