/*
 * Shows a counted rest before the fifteenth exercise of day 11. It takes the exercise's name,
 * description, GIF and video, plus the fourteenth exercise's name, from static fields of Dia11.
 * onCreateView builds the view and starts a countdown of Dia11.timePause seconds. Click handlers
 * steer the countdown through the shared fields isPaused, isCanceled and timeRemaining: each
 * running timer checks the flags every tick and cancels itself, and play starts a new timer from
 * the saved time. A finished countdown hands over to M15 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M15;

public class P15 extends Fragment {

    /**
     * Pause length in seconds from Dia11.timePause. Multiplied by 10, it scales remaining
     * milliseconds to a percentage.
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
     * Any running timer checks this on every tick and cancels itself once it is true. Only play
     * resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button navigates away, and lowered again by play.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Holds the remaining milliseconds from the latest uncancelled tick, so play can continue
     * where the pause stopped. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fourteenth exercise's name is used only for the left button's announcement.
        // Everything else here concerns exercise fifteen.
        ejercicio0Name = Dia11.ejercicio14;
        ejercicioName = Dia11.ejercicio15;
        ejercicioDesc = Dia11.desc15;
        ejercicioGif = Dia11.gif15;
        ejercicioVideo = Dia11.video15;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);


        // Verwenden Sie Glide, um das GIF in der ImageView anzuzeigen
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the icon red with SRC_IN and sets its height to 100 pixels directly, without
        // density scaling.
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int desiredHeightInPixels = 100;
        ejer15.getLayoutParams().height = desiredHeightInPixels;
        final String titu =ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout btn = rootView.findViewById(R.id.info);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to be executed when the info is clicked.
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from ending while DetailActCls shows the
                // exercise's title, description, GIF and video from the captured finals.
                isPaused = true;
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
        // Turned 180 degrees so the bar empties in the reverse direction as time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager=new TTSManager();

        ttsManager.init(getContext());
        // Milliseconds for the first timer; a timePause of "30" gives 30000.
        long startTime = duration * 1000; // Time in milliseconds




        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here. It sees the flag and cancels on its next tick,
                // leaving timeRemaining for play. "Pause" is spoken unless "voz" is off.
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
                // Both flags stop the active timer before M14 is loaded, and the fourteenth
                // exercise's name is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textLeft = ejercicio0Name;
                    ttsManager.initQueue(textLeft);
                }
                loadFragment(new M14());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips what is left of the rest and loads M15 at once, announcing exercise
                // fifteen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textRight = ejercicioName;
                    ttsManager.initQueue(textRight);
                }
                loadFragment(new M15());
            }
        });
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);//continue
                ttsManager.initQueue(weiter);
                }
                // Code to be executed when the play button is clicked.
                gifImageView.startAnimation();
                // Both flags are cleared first. Otherwise the new timer's first onTick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the saved timeRemaining, not from the full pause
                // length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(""+millisUntilFinished / 1000);
                            // Same scaling as the first timer: millis divided by duration*10.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish loads M15 without the whistle or spoken name that the first
                    // timer's finish gives.
                    @Override
                    public void onFinish() {
                        // Timer finished
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();

            }
        });

        // Diefine einen Timer, um das Fragment nach dem angegebenen Zeitraum zu laden oder zu stoppen
        new CountDownTimer(startTime, 100) {
            // The text shows truncated whole seconds: 29950 ms reads as 29.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(""+millisUntilFinished / 1000);
                    // With duration 30 the divisor is 300, so 15000 ms left gives 50 and 30000 ms
                    // gives 100. A duration of 0 would make this a division by zero.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle when "pito" is on and speaks exercise fifteen's name when "voz" is
            // on, both defaulting to true. It then zeroes the bar and loads M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer5TextFinish = ejercicioName;
                    ttsManager.initQueue(ejer5TextFinish);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes. A paused countdown waits for the play button.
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
        // Raising the flag makes the running timer cancel on its next tick, so the rest cannot
        // finish in the background.
        isPaused=true;

    }

    /**
     * Swaps the given fragment into content_main and commits. It needs an attached fragment,
     * because getActivity() is used directly.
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
