/*
 * Shows the rest period before the exercise stored under entry 12 of WaEnt05 and counts down from
 * WaEnt05.timePause seconds, updating a reversed progress bar and a seconds label. When the
 * countdown ends it plays a whistle, speaks the next exercise name and swaps in M12. The pause,
 * continue, left and right buttons, the info panel and onPause talk to the running timer only
 * through the shared isPaused and isCanceled flags, which every tick checks. A pause cancels the
 * timer but keeps the last remaining time, and Continue starts a new timer from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from WaEnt05.timePause; it sets the first timer's
     * length and is the divisor of every progress calculation.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by the button handlers and onPause and read by each timer tick; once either flag is
     * true, the running timer cancels itself on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of an uncancelled timer; it stays at 0 until a tick
     * has run, and Continue uses it as the length of the new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name from entry 11 is spoken when the user steps back; the entry 12 values fill the
        // screen and are spoken as the upcoming exercise.
        ejercicio0Name = WaEnt05.ejercicio11;
        ejercicioName = WaEnt05.ejercicio12;
        ejercicioDesc = WaEnt05.desc12;
        ejercicioGif = WaEnt05.gif12;
        ejercicioVideo= WaEnt05.video12;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the image given by the string in ejercicioGif into the GIF view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height of 100 pixels on the layout params before the view is laid out, so
        // the first layout pass already uses it.
        img.getLayoutParams().height=100;

        // Local copies that the info click listener below captures for the detail screen extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v= ejercicioVideo;

        LinearLayout item_info = view.findViewById(R.id.info);
        item_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the rest countdown, so the user has to
                // press Continue to resume it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "10" gives 10; a string that is not a whole number makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(WaEnt05.timePause); //get the desired duration in number of seconds

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long durationInMillis  = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only stops the countdown; timeRemaining keeps the value from the last tick for
                // Continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled is set too, so the old timer cancels on its next tick rather than
                // running on and later loading M12 over the screen chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                // Goes back to M11 instead of waiting for the rest period to end.
                loadFragment(new M11());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Skips the rest of the pause and opens M12 straight away.
                loadFragment(new M12());

            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                                // Both flags are cleared before the new timer starts; otherwise
                                // its first tick would see them and cancel it at once.
                                isPaused = false;
                                isCanceled = false;

                    // Initialize a new CountDownTimer instance
                    new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {

                                    if (isPaused || isCanceled) {

                                        cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 gives the share left
                            // in percent: with a 10-second rest, 10000 ms gives 100 and 4500 ms
                            // gives 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        // A resumed countdown that ends opens M12 without the whistle or spoken
                        // name that the first timer's onFinish produces.
                        loadFragment(new M12());

                    }

                }.start();

            }
        });

        // Starts as soon as the view is created, asking for a tick every 100 ms over the whole
        // rest period.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                                if (isPaused || isCanceled) {

                                    cancel();

                    } else {
                        // Integer division truncates, so 9950 ms left shows as 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
            }
            public void onFinish() {
                // Both the whistle ("pito") and the voice ("voz") are on unless a preference turns
                // them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejNext = ejercicioName;
                    ttsManager.initQueue(ejNext);

                }
                // Clears the bar before the swap, because the last tick may have left a small
                // non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M12());

            }
        }.start();


        return view;
    }

    /**
     * Starts the GIF each time the fragment becomes visible; gifImageView was already set in
     * onCreateView, which runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation when activity stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause animation when activity pauses
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it does not restart by itself when the fragment
        // comes back, so the user has to press Continue.
        isPaused = true;
    }

    // method to load next fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment; the transaction is not
        // added to the back stack, and commit only schedules the change.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
