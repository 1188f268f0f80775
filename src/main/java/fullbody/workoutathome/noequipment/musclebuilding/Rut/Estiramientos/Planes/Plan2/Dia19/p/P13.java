/*
 * Shows the rest countdown that comes before exercise 13 of the day. The exercise's name,
 * description, GIF and video come from static fields of Dia19, and the name of exercise 12 is used
 * only for the back cue. onCreateView wires the buttons and starts a countdown of Dia19.timePause
 * seconds with 100 ms ticks; when it runs out, the fragment whistles, speaks the exercise name and
 * loads M13. Pausing only raises a flag that makes the running timer cancel itself on its next
 * tick, and continue builds a new timer from timeRemaining. Back and forward swap in M12 or M13
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M13;

public class P13 extends Fragment {

    /**
     * Set up in onCreateView; every spoken cue here goes through initQueue, and only when the
     * "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds exercise 12's name, spoken only when the back button returns to M12.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;

    /**
     * Checked on every tick; once it is true, the active timer calls cancel on its next tick,
     * about 100 ms at most.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that ran unpaused, so after a pause with 9000 ms left, continue starts
     * a 9000 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // read the exercise data of this day
        ejercicio0Name = Dia19.ejercicio12;
        // The fields numbered 13 feed this screen, and ejercicio12 above feeds only the back
        // button, which places this fragment between M12 and M13.
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        // set text
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this) // Use `this` to refer to the current fragment instance
                .load(ejercicioGif) // Provide the URL of your GIF
                .into(gifImageView); // Set the GifImageView as the target

        // Tints the ejer13 marker dark red; the height of 100 is in pixels, not dp.
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Locals captured by the info listener below, fixed at the values read when the view was
        // built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail screen is open and after it closes,
                // until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; parseInt throws NumberFormatException if timePause is not a whole
        // number.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long totalMillis = duration * 1000;

        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                // isCanceled stays false and the fragment stays on screen, so continue can pick
                // the countdown up again.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String wadAudio = getString(R.string.sn_pause);
                    ttsManager.initQueue(wadAudio);
                }

            }
        });

        ImageView botonRetroceder = (ImageView) view.findViewById(R.id.left);
        botonRetroceder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the running timer at its next tick, before its onFinish
                // can load M13 over M12.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaHablar = ejercicio0Name;
                    ttsManager.initQueue(textoParaHablar);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView botonAvanzar = (ImageView) view.findViewById(R.id.right);
        botonAvanzar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, matching the cue the first timer gives
                    // when it finishes.
                    String textoParaHablar = ejercicioName;
                    ttsManager.initQueue(textoParaHablar);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String wadAudio = getString(R.string.sn_weiter);
                    ttsManager.initQueue(wadAudio);
                }

                // start the animation
                gifImageView.startAnimation();
                // The old timer has already cancelled itself, so clearing the flags only affects
                // the new one created below.
                isPaused = false;
                isCanceled = false;

                // Begins at timeRemaining with the same 100 ms tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar resumes at the level
                            // where it was paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Stop the timer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M13 without the whistle or the spoken name that the
                        // first timer plays.
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }

                };

                countDownTimer.start();
            }
        });

        // Runs from the moment the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 8999 ms left shows as 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the total: with duration 30, 9000 ms left
                    // gives 9000 / 300 = 30.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer if it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Both cues are on unless "pito" or "voz" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaHablar = ejercicioName;
                    ttsManager.initQueue(textoParaHablar);
                }

                // Clears whatever level the last tick left on the bar.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }

        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF resumes on start, but the timer does not; only continue restarts it.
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
        // The timer will cancel at its next tick, so the countdown does not keep running while the
        // screen is away.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main without a back stack entry; this needs an attached
     * fragment, since getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

}
