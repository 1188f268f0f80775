/*
 * Pause screen shown before the exercise whose data sits in Hiit03Act's ejercicio05, desc05, gif05
 * and video05 fields. It counts down Hiit03Act.timePause seconds on a reversed progress bar and a
 * text timer, then whistles, speaks the exercise name and replaces itself with M5. Pausing,
 * opening the info screen or the fragment's onPause only set isPaused, and the next tick cancels
 * the timer. The continue button then starts a fresh timer from timeRemaining. The left and right
 * buttons set isCanceled and jump straight to M4 or M5. All timers and listeners share the two
 * flags and timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name holds the name read from ejercicio04 and is spoken only when going back to
     * M4; the other four describe the exercise shown here.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit03Act.ejercicio04;
        ejercicioName = Hiit03Act.ejercicio05;
        ejercicioDesc = Hiit03Act.desc05;
        ejercicioGif = Hiit03Act.gif05;
        ejercicioVideo = Hiit03Act.video05;

        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; playback is then driven by start/stopAnimation
        // in the listeners and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // PERSONALIZAR ICONO SEGUN EL EJERCICIO
        ImageView ejercicioIcon = root.findViewById(R.id.ejer5);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height of 100 pixels on the layout params; it takes effect on the next
        // layout pass.
        ejercicioIcon.getLayoutParams().height = 100;

        // Snapshots of the exercise fields taken at view creation, captured by the info listener
        // below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btnIcon = root.findViewById(R.id.info);
        btnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel on its next tick, so the
                // countdown does not finish while the detail activity is on top.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length in whole seconds; a non-numeric value makes parseInt throw and the view
        // is never created.
        duration = Integer.parseInt(Hiit03Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so the falling progress value drains it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "10" gives 10 * 1000 = 10000 ms for the first countdown.
        long startTime = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped here; the flag makes its next onTick call cancel(), and
                // timeRemaining keeps the last ticked value for the continue button.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView reiniciar = root.findViewById(R.id.left);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled also stops the running timer at its next tick, so its onFinish cannot
                // replace the fragment a second time after M4 has been loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView omitir = root.findViewById(R.id.right);
        omitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping speaks the upcoming exercise and goes to M5 without the whistle that
                // the normal finish plays.
                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last remaining time recorded by a tick, not from the full
                // duration; the flags were cleared just above so this new timer's ticks are not
                // cancelled at once.
                long startTime = timeRemaining;

                CountDownTimer timer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving to M5.
                        loadFragment(new M5());
                    }
                };

                timer.start();
            }
        });

        // Ticks every 100 ms; each tick either cancels because of a flag or updates the text, bar
        // and timeRemaining.
        CountDownTimer timer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 maps the remaining time onto 100 steps: with
                    // duration 10, 10000 ms gives 100, 5000 ms gives 50 and 900 ms gives 0, while
                    // the text shows 9500 / 1000 = 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both the "pito" and "voz" preferences default to true when unset, so sound and
                // speech play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif when the fragment becomes visible; the countdown stays paused
        // until the continue button is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so it does not finish
        // and switch fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies R.id.content_main in the host activity; getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
