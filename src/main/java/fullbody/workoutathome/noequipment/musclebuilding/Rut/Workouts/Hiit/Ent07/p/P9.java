package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w.M9;

/**
 * Rest screen shown before the exercise from Hiit07Act.ejercicio09. It counts down
 * Hiit07Act.timePause seconds, then replaces itself with M9. The arrows go back to M8 or forward
 * to M9.
 */
public class P9 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Any running countdown checks this flag on each tick and cancels itself when it is set, so
     * setting it is how the countdown is stopped.
     */
    private boolean isPaused = false; // Variable de bandera
    /**
     * Set together with isPaused when the user leaves by an arrow, so the old countdown stops
     * before the next fragment takes over.
     */
    private boolean isCanceled = false; // Variable de bandera
    /**
     * Holds the value from the last active tick, which is where a resumed countdown starts. It is
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio0Name is the previous exercise. It is spoken when the user steps back to M8.
        ejercicio0Name = Hiit07Act.ejercicio08;
        ejercicioName = Hiit07Act.ejercicio09;
        ejercicioDesc = Hiit07Act.desc09;
        ejercicioGif = Hiit07Act.gif09;
        ejercicioVideo = Hiit07Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Establecer la altura

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens over this one, so the countdown is paused and waits for
                // "continuar" to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, and then the view is
        // never built.
        duration = Integer.parseInt(Hiit07Act.timePause);

        // Vincular el ProgressBar con el layout
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction while the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before it is widened to long. 20 seconds gives 20000 ms,
        // and values above about 2,147,483 seconds would overflow.
        long timeMillis = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String locutor = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(locutor);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment, so the running countdown cancels on its
                // next tick instead of reaching onFinish and loading M9 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String locutor = ejercicio0Name;
                    ttsManager.initQueue(locutor);
                }
                loadFragment(new M8());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String locutor = ejercicioName;
                    ttsManager.initQueue(locutor);
                }
                loadFragment(new M9());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String locutor = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(locutor);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el CountDownTimer desde el tiempo restante si está en pausa
                long newTimeMillis = timeRemaining;

                // Resumes from the last stored tick. With a 20 s rest paused at 12300 ms, the new
                // countdown runs for 12.3 s.
                new CountDownTimer(newTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The resumed countdown follows the same rules as the first one, so a
                        // later pause or arrow stops it too.
                        if (!isPaused && !isCanceled) {
                            long secondsPassed = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsPassed));

                            // Calcular el valor del progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On the resumed path the rest ends straight at M9, with no whistle, no
                        // spoken name and no reset of the bar.
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // Ticks every 100 ms, so the display refreshes often enough that the whole-second text
        // changes without visible lag.
        CountDownTimer countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 1999 ms shows 1, and the final second shows 0.
                    long secondsPassed = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsPassed));

                    // Calcular el valor del progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" settings default to true, so the whistle and voice are on
                // when no value has been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String locutor = ejercicioName;
                    ttsManager.initQueue(locutor);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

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
        // Leaving the screen pauses the countdown. It only resumes through "continuar", not
        // automatically in onStart.
        isPaused = true; // Establecer la bandera cuando se pausa el fragmento
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in content_main. This fragment is not added to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
