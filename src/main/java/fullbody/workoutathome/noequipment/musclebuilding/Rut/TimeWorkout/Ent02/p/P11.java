/*
 * Runs the rest countdown shown before exercise 11, reading its name, description, GIF and video
 * from Time02Act statics. The countdown lasts Time02Act.timePause seconds in 100 ms ticks,
 * updating a seconds label and a reversed progress bar. The click listeners, the timers and
 * onPause share the isPaused, isCanceled and timeRemaining fields. Setting a flag makes the
 * current timer cancel itself on its next tick, and continuar starts a new timer from the
 * remaining time. Back goes to M10 and forward goes to M11. When the first countdown runs out, it
 * optionally whistles and speaks the exercise name, then moves to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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

import java.util.concurrent.TimeUnit;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each timer checks these flags on every tick and cancels itself when either is set. No other
     * mechanism stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a tick. It stays 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only by the back button. The Time02Act statics must
        // be filled before this fragment's view is created.
        ejercicio0Name = Time02Act.ejercicio10;
        ejercicioName = Time02Act.ejercicio11;
        ejercicioDesc = Time02Act.desc11;
        ejercicioGif = Time02Act.gif11;
        ejercicioVideo = Time02Act.video11;

        TextView txtEntrenamiento = view.findViewById(R.id.titulo);
        txtEntrenamiento.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's marker. The height of 100 is raw pixels and takes effect at the
        // view's first layout.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Final locals so the anonymous info listener can capture the details it sends to
        // DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the GIF and the countdown. Nothing resumes either
                // automatically; continuar must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer number of seconds, or Integer.parseInt throws before
        // the countdown exists.
        duration = Integer.parseInt(Time02Act.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the other side as time runs down.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long afterwards; 45 seconds gives 45000 ms.
        long durationInMillis = 1000*duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only; the running timer cancels within one 100 ms tick and leaves
                // timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //Botón regresar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags cancel the running countdown before M10 replaces this fragment, and the
                // voice reads the previous exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M10());
            }
        });

        //Botón avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early and replaces the fragment with M11, speaking this
                // exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M11());
            }
        });

        //Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before the new timer is created, so its ticks are not
                // cancelled at once. It counts down from timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long millis = millisUntilFinished;
                            String hms = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
                            textView.setText(String.valueOf(hms));
                            // Maps the remaining milliseconds to 0 to 100 of the full pause. With
                            // duration 45 the divisor is 450, so 9000 ms left gives 20. toSeconds
                            // truncates, so 900 ms shows 0.
                            int calculo = (int)(millis/(duration*10));
                            progressBar.setProgress(calculo);
                            timeRemaining = millis;
                        }
                    }

                    public void onFinish() {
                        // On the resumed path, finishing moves straight to M11, with no whistle,
                        // voice or progress reset.
                        loadFragment(new M11());
                    }

                }.start();
            }
        });

        // The initial countdown starts while the view is being built and covers the whole pause.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long millis = millisUntilFinished;
                    String hms = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
                    textView.setText(String.valueOf(hms));
                    int calculo = (int)(millis/(duration*10));
                    progressBar.setProgress(calculo);
                    timeRemaining = millis;
                }
            }

            public void onFinish() {

                // Both preference switches default to true, so the whistle and the spoken exercise
                // name are on unless the user disabled them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until
        // continuar.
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
        // Flags a pause when the fragment leaves the foreground, so the countdown does not keep
        // running unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main; the commit is scheduled, not applied
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
