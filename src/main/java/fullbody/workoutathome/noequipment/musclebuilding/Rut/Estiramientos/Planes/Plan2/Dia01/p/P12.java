/*
 * Runs a countdown screen for the exercise held in Dia01's slot 12. It shows that exercise's title
 * and GIF, counts down Dia01.timePause seconds on a reversed progress bar and a seconds label, and
 * then replaces the main container with M12. The pause button, the info panel and onPause raise
 * isPaused; the countdown checks that flag on every tick and cancels itself, leaving the remaining
 * time in timeRemaining. The Continue button builds a new countdown from that value. The left and
 * right buttons raise isCanceled as well and jump to M11 or M12. Speech and the whistle are each
 * gated by a default-on preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M12;

/**
 * Each view creation starts a countdown at once, and fragment switches from here go through
 * loadFragment.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Name of the exercise in slot 11; it is spoken before the left button switches to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, reused as the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, left, right and onPause; only the Continue button lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which also replace this fragment.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Holds the remaining milliseconds from the last running tick and stays 0 until a tick has
     * run; Continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 11 feeds only the left button's spoken name, while slot 12 feeds everything shown
        // and everything passed to the details screen.
        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView = view.findViewById(R.id.ejer12);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not density-independent units.
        iconImageView.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the details screen is opened, the countdown stops on its next tick and
                // stays stopped until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView tvPreText = view.findViewById(R.id.textPausa);
        tvPreText.setText(R.string.preparate);

        // getBoolean defaults to true, so speech ("voz") and the whistle ("pito") stay on until
        // they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // With the 180-degree rotation, the bar drains toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags lets this screen's countdown cancel on its next tick rather
                // than finishing and loading M12 on top of the new fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                // Goes to M11 after announcing slot 11's name.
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
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                // Goes to M12 after announcing slot 12's name, the same target the countdown
                // reaches on finishing.
                loadFragment(new M12());
            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new countdown starts from timeRemaining, not from the full duration, so the
                // bar and label pick up where they stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: with a duration of 20 the divisor is 200, so 20000
                            // ms gives 100, 5000 gives 25 and 150 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this path plays no whistle and speaks no
                        // name before going to M12.
                        loadFragment(new M12());
                    }
                };
                timer.start();
            }
        });


        // The first countdown covers duration × 1000 ms and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are truncated, so 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // When paused or cancelled, the tick calls cancel() and skips the update, so
                    // timeRemaining keeps its last running value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String titulocompleto  = ejercicioName;
                    ttsManager.initQueue(titulocompleto);
                }
                // Clears the bar just before the switch to M12.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to view; the countdown still waits for Continue because
        // isPaused stays set.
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
        // Moving to the background stops the countdown silently, unlike the pause button, which
        // also speaks.
        isPaused = true;
    }

    // Method to load a new fragment
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because it goes through getActivity(). The replace swaps
        // out whatever fills content_main, and commit queues the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
