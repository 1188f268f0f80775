/*
 * Shows the pause screen that comes before exercise 10 of Dia08 and counts down Dia08.timePause
 * seconds on a text label and a progress bar. It loads that exercise's name, GIF and detail data
 * from static fields of Dia08. The countdown shares the isPaused, isCanceled and timeRemaining
 * fields with the button handlers: when either flag is set, the running timer cancels itself on
 * its next tick, and the continue button starts a new timer from timeRemaining. When a countdown
 * ends, or the right arrow is pressed, M10 replaces this screen; the left arrow goes back to M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M9;

public class P10 extends Fragment {
    /**
     * Created and initialised in onCreateView before any button handler or timer callback can
     * queue speech.
     */
    private TTSManager ttsManager = null;

    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia08.timePause; it also scales the progress
     * value for both timers.
     */
    private int duration;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and arrow buttons and by onPause; every tick of a running countdown
     * checks it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that updated the views; continue restarts from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,  ejercicioVideo;

    public P10() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= null;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Index 09 is only used for the back arrow; every other field comes from index 10, the
        // exercise this pause leads into.
        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName =  Dia08.ejercicio10;
        ejercicioDesc =  Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView= (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks tab ejer10 in dark red and sets its height to 100 pixels, showing the current
        // position in the day's sequence.
        ImageView ejerciciostab = (ImageView) view.findViewById(R.id.ejer10);
        ejerciciostab.setImageResource(R.drawable.ic_ejercicios);
        ejerciciostab.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejerciciostab.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous info click listener can capture them.
        final String title =ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video =  ejercicioVideo;

        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail activity stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick; the user resumes with continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textP = (TextView) view.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        // Preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; for example "20"
        // gives a 20 second pause.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as the progress value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Creo el objeto para la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. 20 s gives 20000; the multiplication is done in
        // int and then widened to long.
        long duration_ = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pauses without leaving the screen: the running timer cancels at its next 100 ms tick,
        // and timeRemaining keeps the value continue will use.
        pausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Both flags are set so the countdown stops ticking and touching this fragment's
                // views once it has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M9 after announcing the previous exercise's name.
                loadFragment(new M9());

            }
        });

        // Skips the rest of the pause: stops the countdown, announces the exercise and goes
        // straight to M10.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());

            }
        });

        // Resumes by building a new timer, since the earlier one cancelled itself once isPaused
        // was set.
        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Cleared before the new timer starts, otherwise its first tick would cancel it at
                // once.
                isPaused = false;
                isCanceled = false;

                // Local value that hides the outer duration_; e.g. paused with 12400 ms left, the
                // new timer runs 12400 ms, while progress still scales against the full duration.
                long duration_ = timeRemaining;

                    CountDownTimer countDownTimer = new CountDownTimer(duration_, 100) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percentage of time left: millis / (duration * 10) equals millis
                                // * 100 / (duration * 1000); with duration 20 and 15000 ms left,
                                // 15000 / 200 gives 75.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                // cancelar temporizador si no queremos que continue el tiempo
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {

                            // Unlike the first timer's finish, no whistle or voice cue is given
                            // before moving to M10.
                            loadFragment(new M10());
                        }
                    };

                    countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duration_, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Runs every 100 ms; the label shows whole seconds rounded down, so 19950 ms shows
                // 19.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick that updates the views, so a pause loses at most about
                    // one tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancelar temporizador si no queremos que continue el tiempo
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // First countdown over: whistle if "pito" is on, speak the exercise name if "voz"
                // is on (both default to true), empty the bar, then move to M10.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        };
        // Started as soon as the view is built, so counting begins before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows the fragment's visibility: started here, stopped in onStop and
        // onPause.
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
        // Leaving the screen pauses the countdown, and nothing restarts it on return; the continue
        // button must be pressed.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main with the given fragment; it goes through getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later on the main thread rather than at once.
        transaction.commit();
    }

}
