/*
 * Runs one timed exercise screen of the Dia27 plan, using the exercise stored in Dia27's 04
 * fields. It shows the exercise name and GIF, counts down Dia27.timeSerie seconds on a progress
 * bar and timer text, and then moves on to P5. The countdown is controlled only through the
 * isPaused and isCanceled flags: buttons and onPause set them, and every tick checks them and
 * cancels its own timer. Resuming makes a new timer from timeRemaining, the last value a tick
 * stored. Speech through TTSManager and the finishing whistle follow the "voz" and "pito"
 * preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Length of one exercise in whole seconds, which sets the first timer's length and divides the
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. It is checked on each tick, and the timer
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only on navigation away from this screen. continuar resets both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. continuar's new timer starts from here, and
     * the value is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes Dia27's 04 fields for this screen and the 05 exercise name for the forward
        // announcement.
        ejercicio = Dia27.ejercicio04;
        desc = Dia27.desc04;
        gif = Dia27.gif04;
        video = Dia27.video04;
        ejercicioNext = Dia27.ejercicio05;

        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Sets ic_tool_8 on the ejer4 slot and changes its height to 100 pixels through its layout
        // params object.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura de la imagen en píxeles
        int newHeightInPixels = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = newHeightInPixels;

        LinearLayout info = root.findViewById(R.id.info);
        // Final copies captured by the anonymous listener.
        final String titulo = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details halts the animation and pauses the countdown. Both stay stopped
                // after return until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent iw = new Intent(getContext(), DetailActCls.class);
                iw.putExtra("titulo", titulo);
                iw.putExtra("desc", descText);
                iw.putExtra("gif", gifUrl);
                iw.putExtra("video", videoUrl);
                startActivity(iw);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Requires a positive whole number of seconds. Non-numeric text makes parseInt throw
        // NumberFormatException, and the value divides the progress.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming creates a fresh timer from timeRemaining. The earlier timer already
                // cancelled itself once a tick saw isPaused.
                CountDownTimer countDownTimer;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If either flag is set, the timer cancels itself here, so timeRemaining
                        // keeps the last recorded milliseconds.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent of the duration. With duration 20 the divisor is
                            // 200, so 20000 ms maps to 100 and 5000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Announces sn_pause and sets only isPaused, which the tick check treats the same
                // as isCanceled.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before navigating so the live timer stops on its next tick rather
                // than updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicio;
                    // Speaks the pausa string plus this exercise's name, then goes back to P4.
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P4();
                loadFragment(nextFragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as left, except it names the next exercise and loads P5, the same as a
                // finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String info = ejercicioNext;
                    ttsManager.initQueue(pausa + info);
                }
                Fragment nextFragment = new P5();
                loadFragment(nextFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part recedes from the opposite end while progress goes
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // ttsManager is assigned only here, after the listeners that use it. Clicks cannot arrive
        // before onCreateView returns, so it is set in time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer covers the whole duration in milliseconds, e.g. 60 seconds gives
        // 60000, and uses the same tick logic as the resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF starts again on each onStart; the countdown is left as it was.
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
        // The next tick sees isPaused and cancels the timer, and counting resumes only through
        // continuar.
        isPaused = true;
    }


    /**
     * Zeroes the bar, whistles if "pito" is on, speaks the next exercise if "voz" is on, then
     * replaces this screen with P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String info = ejercicioNext;
            ttsManager.initQueue(pausa + info);
        }
        Fragment nextFragment = new P5();
        loadFragment(nextFragment);
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment. It
     * relies on the fragment being attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
