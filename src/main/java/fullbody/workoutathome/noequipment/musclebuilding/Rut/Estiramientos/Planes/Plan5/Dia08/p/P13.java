/*
 * Shows the timed rest before exercise 13 of the day-8 routine, reading its name, description, GIF
 * and video from static Dia08 fields and its length in seconds from Dia08.timePause. After the
 * views are set up, a countdown updates a seconds label and a progress bar every 100 ms; at zero
 * it whistles, speaks the exercise name and puts M13 in place. The pause and info buttons and
 * onPause only raise isPaused, which the running timer detects on its next tick before cancelling
 * itself, with the last remaining time kept in timeRemaining. Continue builds a fresh timer from
 * that value, while back and next set both flags and load M12 or M13 right away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M13;

public class P13 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private int duration;

    /**
     * Each countdown checks these every tick; when either is true, the timer cancels itself and
     * stops updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick. It is 0 before any such tick, and the
     * continue button uses it as the length of its new timer.
     */
    private long timeRemaining = 0;
    /**
     * Name of the exercise before this one (exercise 12), read aloud when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio12;
        ejercicioName = Dia08.ejercicio13;
        ejercicioDesc = Dia08.desc13;
        ejercicioGif = Dia08.gif13;
        ejercicioVideo = Dia08.video13;

        TextView textViewEjName = (TextView) rootView.findViewById(R.id.titulo);
        textViewEjName.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgText = (ImageView) rootView.findViewById(R.id.ejer13);
        imgText.setImageResource(R.drawable.ic_ejercicios);
        imgText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgText.getLayoutParams().height = 100; // viewheight in pixel

        // Final locals so the anonymous info listener can use them; they keep the values the
        // fields had at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout imgInfo = (LinearLayout) rootView.findViewById(R.id.info);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail activity pauses this fragment too; together with isPaused set
                // just above, the countdown halts on its next tick.
                Intent input = new Intent(getContext(), DetailActCls.class);
                input.putExtra("titulo", titu);
                input.putExtra("desc", des);
                input.putExtra("gif", g);
                input.putExtra("video", v);
                startActivity(input);
            }
        });

        TextView preparation = (TextView) rootView.findViewById(R.id.textPausa);
        preparation.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest. A non-numeric timePause makes parseInt throw NumberFormatException;
        // "20" gives a 20000 ms countdown.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long preparationTime = duration * 1000;


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks only while the "voz" preference is on; it counts as on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }

            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags matters because the countdown outlives the fragment swap;
                // without them it would later reach onFinish and load M13 on top of M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String backText = ejercicio0Name;
                    ttsManager.initQueue(backText);
                }
                loadFragment(new M12());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: it stops the countdown, announces exercise 13 and opens
                // M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String backText = ejercicioName;
                    ttsManager.initQueue(backText);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's ticks from cancelling it straight
                // away.
                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off, e.g. 8300 ms saved gives an 8300 ms timer.
                long remaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shown in whole seconds, rounded down: 8300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest left as a percent, e.g. duration 20 and 5000 ms
                            // remaining gives 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer goes straight to M13, without the whistle, spoken name
                        // and progress reset of the first timer's onFinish.
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();


            }

        });

        // Starts as soon as the view is built and covers the full rest period.
        CountDownTimer countdownTimer = new CountDownTimer(preparationTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only while the "pito" preference is on; it counts as on when
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }
                // Clears the bar before handing over to M13.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countdownTimer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays as it was, so a halted countdown resumes
        // only through continue.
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
        // A pause from any source, including the detail activity, halts the countdown on its next
        // tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of the current one. This needs
     * getActivity(), so it works only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
