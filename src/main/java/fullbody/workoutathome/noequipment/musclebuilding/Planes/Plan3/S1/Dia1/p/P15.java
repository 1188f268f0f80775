/*
 * Runs a timed pause screen ahead of one exercise. It fills the view from Dia01ActTime's static
 * fields for entry 15, counts down Dia01ActTime.timePause seconds, and when time runs out
 * whistles, speaks the name and swaps in a new M15 fragment. The countdowns share the isPaused and
 * isCanceled flags, and every tick cancels its own timer once either is set, so pausing, leaving
 * or navigating halts the clock on its next tick. The continue button builds a fresh timer from
 * timeRemaining, saved by the last live tick. Speech and whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * onCreateView looks up the views and starts the first countdown, so the lifecycle methods below
 * depend on gifImageView having been set there.
 */
public class P15 extends Fragment {

    String ejercicioName;
    /**
     * The name announced when the left button steps back; it is read from entry 14, one before
     * this screen's entry 15.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it also divides the milliseconds left to give a 0–100 progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every countdown. Info, pause, left, right and onPause set it, and
     * only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue; ticks treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, the starting point of a resumed countdown; it
     * remains 0 until some tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied once when the view is created, so later changes to Dia01ActTime's
        // fields do not affect a screen already built.
        ejercicio0Name = Dia01ActTime.ejercicio14;
        ejercicioName = Dia01ActTime.ejercicio15;
        ejercicioDesc = Dia01ActTime.desc15;
        ejercicioGif = Dia01ActTime.gif15;
        ejercicioVideo = Dia01ActTime.video15;
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif source into the view asynchronously; the animation is
        // started and stopped elsewhere.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the indicator for entry 15 with the tinted icon; the height of 100 is in pixels,
        // set on the layout params before the view is attached.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; returning does not resume it
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration in seconds
        duration = Integer.parseInt(Dia01ActTime.timePause);
        // Initialize the progress bar and timer text view
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so as the progress value falls from 100 toward 0
        // it empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS helper is set up here, before any listener or timer can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the duration in milliseconds
        final long millisInFuture = duration * 1000;

        // Pause stops the gif and sets isPaused; the active timer cancels itself on its next tick,
        // with timeRemaining holding the last value shown.
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vie) {

                gifImageView.stopAnimation();
                isPaused = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the running timer stops ticking before this fragment is
                // replaced; left announces the entry 14 name and goes back to M14.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Right skips the remaining pause: it stops the timer the same way and moves
                // straight to M15, announcing entry 15's name.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Continue clears both flags and creates a new timer instead of reusing the old
                // one, which has already cancelled itself.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining; for example, paused at 8,300 ms it runs the remaining
                // 8.3 s, and a later pause stops it through the same flag checks.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Update the progress bar and timer text view
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 20 and 5,000 ms left, 5000 / 200 = 25, so the bar
                            // shows a quarter; this matches the first timer's scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining so the countdown can be resumed
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this one does not whistle, speak or
                        // reset the bar before switching to M15.
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }

        });


        // Create a new timer that counts down from the specified duration
        // with intervals of 100 milliseconds
        final CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused timer is cancelled here, not suspended, so continuing always depends on
                // a newly built timer.
                if(isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Update the progress bar and timer text view
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining so the countdown can be resumed
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle and speech obey their preferences, each treated as true when unset.
                Boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset the progress bar
                progressBar.setProgress(0);

                // Load the next exercise fragment
                loadFragment(new M15());
            }
        };
        // The countdown begins as soon as the view is built, without waiting for any button.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gif animation tracks visibility: it starts here and stops in onStop and onPause.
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
        // Leaving the screen pauses the countdown; nothing resumes it when the fragment returns
        // except the continue button.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main container with the given one; it
     * must be called while attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
