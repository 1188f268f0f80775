/*
 * Runs the rest countdown ahead of the exercise stored in Dia08's fifteenth-exercise fields and,
 * when it ends, swaps M15 into the activity's content_main container. The timer created in
 * onCreateView ticks every 100 ms, writing whole seconds to the timer text, a value out of 100 to
 * the progress bar and the remaining milliseconds to timeRemaining. The handlers and onPause stop
 * it only by setting isPaused or isCanceled, which the timer checks on each tick before cancelling
 * itself; continuar later builds a new timer from timeRemaining. Spoken cues need the "voz"
 * preference and the whistle needs "pito", both defaulting to true.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M15;

@SuppressWarnings({"FieldCanBeLocal", "Convert2Lambda"})
public class P15 extends Fragment {
    // ejercicio0Name is the name of exercise fourteen, spoken when the left arrow returns to M14;
    // the rest describe exercise fifteen.
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    // Seconds of rest from Dia08.timePause, reused as the progress divisor, so it has to be
    // greater than zero.
    private int duration;
    private TTSManager ttsManager = null;

    // Shared with every timer this fragment starts: a true value in either makes the active timer
    // cancel itself at its next tick.
    private boolean isPaused = false;
    private boolean isCanceled = false;
    // Last remaining time seen by an unpaused tick; it is 0 until the first tick and is where
    // continuar picks up.
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Values are copied from the static day data when the view is built.
        ejercicio0Name = Dia08.ejercicio14;
        ejercicioName = Dia08.ejercicio15;
        ejercicioDesc = Dia08.desc15;
        ejercicioGif = Dia08.gif15;
        ejercicioVideo = Dia08.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Captured by the info listener and sent as the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the fifteenth entry in the exercise strip: icon, dark red tint and a
        // 100-pixel layout height.
        ImageView imageView15 = rootView.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_ejercicios);
        imageView15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView15.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the rest timer, which stays paused after returning
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the side it fills from.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; a 20 second rest gives 20000 ms.
        long timeInMilisec = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer notices isPaused within 100 ms and cancels, so timeRemaining keeps the
                // value last displayed.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising isCanceled stops the running timer at its next tick rather than letting
                // it update views after M14 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's name because the left arrow returns to M14.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow skips the rest and announces the exercise that M15 shows.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment;
                fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new timer starts from timeRemaining, so a pause followed by continuar keeps
                // the time already spent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 with 10000 ms left gives 10000 / 200 = 50.
                            int percentCompleted = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentCompleted);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Goes straight to M15 without the whistle or spoken name that the first
                    // timer's finish adds.
                    public void onFinish() {
                        Fragment fragment;
                        fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts immediately with the full rest length and ticks every 100 ms.
        new CountDownTimer(timeInMilisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration × 10 give a value from 100 down
                    // to 0: 20000 ms of a 20 s rest gives 100, with truncation between.
                    int percentCompleted = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentCompleted);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only when the rest runs out without a pause or skip: whistle and spoken name
            // if enabled, bar reset to 0, then M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M15();
                loadFragment(fragment);
            }
        }.start();
        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown, while the countdown stays stopped if
        // onPause set isPaused.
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
        // Moving to the background pauses the rest timer; only continuar starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace swaps this fragment out of content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
