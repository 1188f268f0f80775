/*
 * Runs the rest countdown shown before the fifth exercise of this stretching routine, then moves
 * on to the M5 screen. onCreateView reads the upcoming exercise's name, GIF, description and video
 * from WEnt03, counts down WEnt03.timePause seconds, and sets up the pause, continue, back,
 * forward and detail controls. The controls and onPause communicate with the running timer only
 * through the shared isPaused and isCanceled flags and the timeRemaining value. A timer stops by
 * cancelling itself on a tick, and continue creates a new timer seeded from timeRemaining. Leaving
 * the screen always goes through loadFragment, which swaps in M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the name spoken when going back to the fourth exercise's screen; the rest
     * belong to the fifth exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    // Timer
    private int duration;
    /**
     * Every tick checks these flags. When either is true, the timer cancels itself, so the stop
     * takes effect within about 100 ms.
     */
    private boolean isPaused = false; // Track if the countdown is paused
    private boolean isCanceled = false; // Track if the countdown is canceled
    /**
     * The last millisecond count seen by a running tick. It is read only when continue creates a
     * new timer.
     */
    private long timeRemaining = 0; // Track remaining time

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Initialize exercise details
        ejercicio0Name = WEnt03.ejercicio04;
        // Takes the fifth exercise's fields as the upcoming one, with the fourth exercise's name
        // kept for the back button.
        ejercicioName = WEnt03.ejercicio05;
        ejercicioDesc = WEnt03.desc05;
        ejercicioGif = WEnt03.gif05;
        ejercicioVideo = WEnt03.video05;

        // Set title and GIF
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string held in WEnt03.gif05. onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Set icon and color
        ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels on the existing layout params to enlarge the icon with id
        // ejer5.
        icon.getLayoutParams().height = 100;

        // Local variables for detailed info
        String equipo = ejercicioName;
        String detalle = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Detail button
        LinearLayout detailButton = view.findViewById(R.id.info);
        // Pauses without cancelling before opening DetailActCls, so pressing continue later
        // resumes from timeRemaining instead of restarting.
        detailButton.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", equipo);
            intent.putExtra("desc", detalle);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        // Set pause text
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration
        duration = Integer.parseInt(WEnt03.timePause);

        // Init all
        progressBar = view.findViewById(R.id.progressBar);
        // With a 180-degree rotation, the bar visibly shrinks from the other end as the remaining
        // time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Sound voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The value is in milliseconds, not seconds. For example, a timePause of "20" gives 20000.
        // Integer.parseInt throws if timePause is not a whole number.
        long durationInSeconds = duration * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises isPaused. The countdown's own tick does the cancelling, and timeRemaining
        // keeps the value from that tick.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textWarm05 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textWarm05);
            }
        });

        // Button go to previous fragment
        ImageView left = view.findViewById(R.id.left);
        // Raising both flags makes the countdown cancel at its next tick rather than keep running
        // behind the M4 screen that replaces this one.
        left.setOnClickListener(v -> {
            // Stop countdown
            isPaused = true;
            isCanceled = true;
            // Exercise TTS
            if (sharedPref.getBoolean("voz", true)) {
                String textSolapa = ejercicio0Name;
                ttsManager.initQueue(textSolapa);
            }
            // Load previous fragment
            loadFragment(new M4());
        });

        // Button go to next fragment
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest period. The countdown is cancelled through the flags, the fifth
        // exercise's name is spoken if voice is on, and M5 is loaded.
        right.setOnClickListener(v -> {
            // Stop countdown
            isPaused = true;
            isCanceled = true;
            // Exercise TTS
            if (sharedPref.getBoolean("voz", true)) {
                String textSolapa = ejercicioName;
                ttsManager.initQueue(textSolapa);
            }
            // Load next fragment
            loadFragment(new M5());
        });

        // Button continue
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing the flags and building a new timer from timeRemaining. The old timer
        // has already cancelled itself on a tick while the flags were set.
        continuar.setOnClickListener(v -> {
            // TTS continue
            if (sharedPref.getBoolean("voz", true)) {
                String textWarm05 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textWarm05);
            }
            // Start GIF animation
            gifImageView.startAnimation();
            // Resume countdown
            isPaused = false;
            isCanceled = false;
            // Start countdown timer
            long remaining = timeRemaining;
            new CountDownTimer(remaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Update UI elements
                        long second = (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(second));
                        // Converts milliseconds to percent of the full rest. With duration 20,
                        // 20000 ms gives 20000/200 = 100, and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Track remaining time
                    } else {
                        cancel();
                    }
                }
                // When the resumed countdown finishes, it only loads M5, with no whistle or spoken
                // name.
                public void onFinish() {
                    loadFragment(new M5());
                }
            }.start();
        });
        // Start initial timer
        new CountDownTimer(durationInSeconds, 100) {
            // Starts right after the view is built, using the full rest time.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI elements
                    long second = (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(second));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Track remaining time
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Play sound and TTS
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textSolapa = ejercicioName;
                    ttsManager.initQueue(textSolapa);
                }
                // Load next fragment
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen becomes visible. The countdown stays stopped after
        // onPause until continue is pressed.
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
        // Pausing here stops the countdown at its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this is only valid while the fragment is attached.
        // replace swaps out this screen in content_main, and commit runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
