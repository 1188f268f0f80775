/*
 * Runs the rest countdown before the second exercise of the day. It reads that exercise's name,
 * description, GIF and video from static fields on Dia12, and the rest length in seconds from
 * Dia12.timePause. A countdown started in onCreateView updates the seconds label and the progress
 * bar, and stores the milliseconds left in timeRemaining. When it ends it replaces this fragment
 * with M2. Pause, info, back, skip and onPause never cancel it directly: they raise isPaused or
 * isCanceled, and the tick callback cancels itself when it sees them. Continuar then starts a new
 * countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.countdown.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M2;

public class P2 extends Fragment {


    /**
     * Animated preview of the upcoming exercise; onStart starts it, and onStop, onPause and the
     * pause and info handlers stop it.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this rest, spoken when the back arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Only continuar clears this flag; every countdown here checks it, together with isCanceled,
     * on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; continuar uses it as the length of the resumed
     * countdown, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;


    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the ejer2 icon in the shared layout by tinting it with SRC_IN, so the color fills
        // only the drawn shape, and by setting its height to 100 pixels before the first layout
        // pass.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Declare final variables
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout abstractLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen raises isPaused, so the countdown stays stopped after the user
        // returns until continuar is pressed.
        abstractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes the exercise under the extra keys titulo, desc, gif and video, using the
                // final copies captured above.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia12.timePause must hold a whole number of seconds as text, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the shrinking value empties it from the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the duration in milliseconds
        long duration1 = (duration * 1000);

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only raises isPaused; the running countdown notices the flag on its next tick and
        // cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioDesc1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioDesc1);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running countdown cancels itself rather than going
                // on to its own navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseTimerFragment());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping announces the upcoming exercise and goes straight to M2 without
                    // waiting out the rest.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // The cancelled countdown is not restarted, so resuming builds a fresh one after clearing
        // both flags.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioDesc1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioDesc1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView and ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the full rest: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed run only navigates; the whistle and the spoken name come
                        // only from the first countdown's onFinish.
                        loadFragment(new M2());
                    }
                };
                // Pausing at 12400 ms left resumes with 12400 ms, so the label shows 12 and the
                // bar continues from where it stopped.
                timer.start();

            }
        });

        // Starts at once for duration1 milliseconds, e.g. a timePause of 30 gives 30000 ms, with
        // ticks requested every 100 ms.
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView and ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The label above shows whole seconds rounded down, so 2900 ms reads 2.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, pito and voz,
                // both on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());// Start the whistle sound
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());            }
        }.start(); // start the timer


        // Return the inflated layout
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused raised by onPause stays true, so the countdown
        // resumes only through continuar.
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for its fragment manager; commit schedules the replacement of
        // content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
