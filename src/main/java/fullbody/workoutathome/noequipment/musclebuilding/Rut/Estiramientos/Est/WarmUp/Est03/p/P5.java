/*
 * Shows the timed pause before the fifth warm-up exercise, using the 05 entries of WaEnt03 for the
 * title, animation and detail screen, and the 04 name for going back. Building the view starts a
 * 100 ms countdown that ends by loading M5. The timer callbacks, the click listeners and onPause
 * share the isPaused and isCanceled flags and the timeRemaining field. Pause and info set a flag
 * that makes the live timer stop itself, and continue then creates a new timer seeded from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Rest seconds parsed from WaEnt03.timePause; it fixes the total countdown and the divisor for
     * the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Any of pause, info or onPause sets this; the live timer sees it on its next tick and cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Updated on each unpaused tick with the milliseconds left, and read by the continue button.
     */
    private long timeRemaining = 0;
    /**
     * Raised by back and skip before navigation so the countdown stops once this screen is left.
     */
    private boolean isCanceled = false;

    /**
     * Spoken when going back to M4; ejercicioName and the fields below belong to the exercise that
     * comes next.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WaEnt03.ejercicio04;
        ejercicioName = WaEnt03.ejercicio05;
        ejercicioDesc = WaEnt03.desc05;
        ejercicioGif = WaEnt03.gif05;
        ejercicioVideo = WaEnt03.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fifth position marker in red; the height is set in pixels.
        ImageView repeticiones = view.findViewById(R.id.ejer5);
        repeticiones.setImageResource(R.drawable.ic_ejercicios);
        repeticiones.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        repeticiones.getLayoutParams().height = 100;

        // Snapshots handed to the info listener, which sends them as the extras of the
        // DetailActCls intent.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Stopping the GIF and pausing the timer here means the user returns to a frozen screen
        // and resumes with continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the "voz" and "pito" switches, and both count as enabled when
        // unset.
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not an integer.
        duration = Integer.parseInt(WaEnt03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a timePause of "15" gives 15000 ms.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag and the animation change here; the timer notices the flag on its next
        // tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Previous
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so the previous timer's tick cancels it instead of updating a
                // replaced view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        // Skip
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping announces and opens the same next exercise that the timer would reach
                // on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming needs a new timer, since the first one cancelled itself when it saw the
                // pause flag.
                long countdownInterval = 100;
                long remainingTime = timeRemaining;

                CountDownTimer t = new CountDownTimer(remainingTime, countdownInterval) {

                    public void onTick(long millisUntilFinished) {
                        // The same flag check as the first timer, so a second pause stops this
                        // timer too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 the divisor is 150, so 9000 ms left gives 60 and
                            // 150 ms gives 1.
                            int lefttime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(lefttime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        // When the resumed timer runs out it goes directly to M5, with no whistle
                        // or announcement.
                        loadFragment(new M5());
                    }
                };

                t.start();
            }
        });

        // The first countdown, started from onCreateView; the displayed seconds are truncated, so
        // 1999 ms shows "1".
        CountDownTimer t = new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int lefttime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(lefttime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // Each end cue has its own switch: "pito" for the whistle and "voz" for speaking
                // the next exercise's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the last tick rarely lands on exactly zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        // Ticking begins before the view is returned, ahead of onStart.
        t.start();

        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation
        // Backgrounding the screen pauses the countdown; onStart restarts only the animation, so
        // resuming takes a press of continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment; it relies on getActivity()
     * being non-null when called.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
