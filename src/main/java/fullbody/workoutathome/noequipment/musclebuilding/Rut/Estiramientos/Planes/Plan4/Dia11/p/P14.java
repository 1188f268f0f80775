/*
 * Runs a timed rest screen before the fourteenth exercise of day 11. It reads the upcoming and
 * preceding exercise data from static fields of Dia11. onCreateView fills the layout, starts a
 * countdown of Dia11.timePause seconds, and wires the pause, play, previous, next and info
 * controls. The timers and click handlers share isPaused, isCanceled and timeRemaining: a control
 * sets a flag, the running timer cancels itself on its next tick, and play starts a new timer from
 * the last remaining time. When a countdown ends, loadFragment puts M14 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia11.timePause. It is also the base of the divisor in
     * the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause. While it is true, a running timer
     * cancels itself on its next 100 ms tick. Only play clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which leave this screen. Play clears it again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that was not cancelled, and play resumes from this value.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the preceding exercise's name, and only the left button speaks it.
        // The other four values describe the exercise this rest leads into.
        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);


        // Verwenden Sie Glide, um das GIF in der ImageView anzuzeigen
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejercicios icon red and forces its height to 100 raw pixels, not
        // density-independent units.
        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        final String titu =ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int desiredHeightInPixels = 100;
        ejer14.getLayoutParams().height = desiredHeightInPixels;
        LinearLayout btn = rootView.findViewById(R.id.info);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before opening DetailActCls, so the rest
                // does not run out while the detail screen is shown. The extras carry the upcoming
                // exercise's title, description, GIF and video.
                gifImageView.stopAnimation();
                // Code to be executed when the info is clicked.
                isPaused=true;
                Intent linkAuswahl = new Intent(getContext(), DetailActCls.class);
                linkAuswahl.putExtra("titulo",titu);
                linkAuswahl.putExtra("desc",des);
                linkAuswahl.putExtra("gif",g);
                linkAuswahl.putExtra("video",v);
                startActivity(linkAuswahl);

            }
        });
        TextView textViewWarmup = rootView.findViewById(R.id.textPausa);
        textViewWarmup.setText(R.string.preparate);
// Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pausendauer in Sekunden
        duration = Integer.parseInt(Dia11.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so it drains from the opposite side as the
        // remaining time falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager=new TTSManager();

        ttsManager.init(getContext());
        // Converts seconds to milliseconds: a timePause of "20" gives 20000.
        long startTime = duration * 1000; // Time in milliseconds




        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The timer stops itself on its next tick and keeps
                // timeRemaining for play. The spoken cue depends on the "voz" preference, which
                // defaults to on.
                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.sn_pause);//Pause
                    ttsManager.initQueue(pause);
                }

            }
            });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops whichever timer is running before M13 replaces this
                // screen. The preceding exercise's name is announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textLeft = ejercicio0Name;
                    ttsManager.initQueue(textLeft);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and goes straight to M14, announcing the upcoming exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textRight = ejercicioName;
                    ttsManager.initQueue(textRight);
                }
                loadFragment(new M14());
            }
        });
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code to be executed when the play button is clicked.
                if (sharedPref.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);//continue
                ttsManager.initQueue(weiter);
                }
                // Restarts the GIF and clears both flags before the new timer starts, so its first
                // tick is not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from timeRemaining rather than the full duration, ticking every 100
                // ms like the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(""+millisUntilFinished / 1000);
                            // Uses the same percentage formula as the first timer's tick.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle and speaks
                    // nothing before loading M14.
                    @Override
                    public void onFinish() {
                        // Timer finished
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();

            }
        });

        // Diefine einen Timer, um das Fragment nach dem angegebenen Zeitraum zu laden oder zu stoppen
        new CountDownTimer(startTime, 100) {
            // Each tick shows whole seconds left, truncated, so 19950 ms displays 19.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(""+millisUntilFinished / 1000);
                    // millis / (duration*10) gives a 0–100 percentage. With duration 20 the
                    // divisor is 200, so 10000 ms left gives 50. duration must be nonzero because
                    // it is the divisor.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistles if "pito" is on and speaks the upcoming exercise's name if "voz" is on,
            // both defaulting to true. Then it empties the bar and moves to M14.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer5TextFinish = ejercicioName;
                    ttsManager.initQueue(ejer5TextFinish);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays paused until play is pressed.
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
        // Leaving the foreground pauses the countdown on its next tick, so it cannot finish while
        // the screen is hidden.
        isPaused=true;

    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits. The fragment must
     * still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // Erhalte die FragmentManager- und FragmentTransaction-Objekte
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Ersetze den Inhalt von content_main durch das Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Führe die Transaktion durch
        fragmentTransaction.commit();
    }
}
