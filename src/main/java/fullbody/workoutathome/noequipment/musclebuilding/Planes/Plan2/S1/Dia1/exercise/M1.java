package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * This fragment is the first exercise of the day. It runs a countdown of timeSerie seconds and
 * then moves on to fragment P2.
 */
public class M1 extends Fragment {
    /**
     * The TTS manager is created in onCreateView. Every use is in a click listener or timer
     * callback, and those run after that.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused stops the running timer at its next tick. isCanceled also marks that the right
     * button has already moved on to P2. Only Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left as of the last unpaused tick, and it is 0 until the first
     * tick. Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * This is the exercise length in seconds, parsed from the day's timeSerie.
     */
    private int duration;

    /**
     * These are the default shared preferences, which hold the "voz" and "pito" switches read
     * below.
     */
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,ejercicioNext,video;
    private GifImageView gifImageView;
    /**
     * The empty public constructor lets the system recreate the fragment.
     */
    public M1() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // The exercise 01 fields fill this screen. Exercise 02 is used only for the spoken "next"
        // announcement.
        ejercicio = Dia01ActTime.ejercicio01;
        desc = Dia01ActTime.desc01;
        gif = Dia01ActTime.gif01;
        video = Dia01ActTime.video01;
        ejercicioNext = Dia01ActTime.ejercicio02;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // with(this) ties the load to this fragment's lifecycle, so it is dropped when the
        // fragment is destroyed.
        Glide.with(this).load(gif).into(gifImageView);

        // These effectively final copies exist so the click listener below can capture them.
        String title =ejercicio;
        String descText =desc;
        String gifUrl =gif;
        String videoUrl =video;
        // The height change below edits the params object in place, and it takes effect because
        // the view has not been laid out yet. The value is raw pixels, so the size on screen
        // depends on density.
        ImageView imageView = rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Get a reference to the ImageView's LayoutParams
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Set the desired height of the ImageView
        layoutParams.height = 100; // Height in pixels

        // Opening the details sets isPaused, so the running timer cancels itself on its next tick.
        // timeRemaining holds the resume point.
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // This throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuarBtn = rootView.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                // The new timer resumes from the last tick recorded by the previous timer, not
                // from the full duration.
                long timeRemainingInMillis = timeRemaining;
                new CountDownTimer(timeRemainingInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the countdown is not canceled
                            // Whole seconds are shown rounded down. For example, 1999 ms left
                            // displays 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is a 0–100 percentage of time left. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works by cancelling the timer from inside its own tick. It
                            // does not stop it from outside.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so spoken cues are on unless the setting has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        // Pause only sets the flag. The timer stops at its next tick, at most one 100 ms interval
        // later, and timeRemaining keeps the last value written.
        ImageView pausaBtn = rootView.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                isPaused = true;
            }
        });

        // The left button only pauses, exactly like the pause button. It does not go back to an
        // earlier exercise.
        ImageView leftBtn = rootView.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                isPaused = true;
            }
        });

        ImageView rightBtn = rootView.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled makes the running timer cancel on its next tick, so it does not later
                // fire onFinish and load P2 a second time.
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz1 = getResources().getString(R.string.pausa);
                    String textoVoz2 = ejercicioNext;
                    // The two strings are joined with no separator added between them.
                    ttsManager.initQueue(textoVoz1 + textoVoz2);
                }
                loadFragment(new P2());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180° so it empties in the opposite direction as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The TTS manager is created here, after the listeners. The listeners only use it once
        // tapped, which happens after onCreateView returns.
        ttsManager = new TTSManager();
        // init receives the fragment's context, which is non-null while onCreateView runs.
        ttsManager.init(this.getContext());

            // The int product is computed before widening to long. For example, 30 s gives 30000
            // ms. It overflows only above about 2,147,483 seconds.
            long timeInMillis = duration * 1000;
            // This auto-start timer must come after textView and progressBar are assigned, because
            // its ticks write to them.
            new CountDownTimer(timeInMillis, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { // Check if the countdown is not canceled
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the same 0–100 percentage as in the Continue timer above.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation. The countdown stays stopped until Continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen sets isPaused, so whichever timer is running cancels itself on its
        // next tick.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This runs when the countdown reaches zero. The whistle ("pito") and voice ("voz") each
     * default to on.
     */
    private void onCountdownFinish() {
        // The bar is cleared here so it ends empty, whatever value the last tick wrote.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz1 = getResources().getString(R.string.pausa);
            String textoVoz2 = ejercicioNext;
            ttsManager.initQueue(textoVoz1 + textoVoz2);
        }
        // Reset the progress and load the next fragment
        loadFragment(new P2());
    }

    /**
     * This uses the host activity's manager and container id, so getActivity() must be non-null,
     * meaning the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
