/*
 * Runs the rest countdown shown before the fourth exercise of this stretching routine, then moves
 * on to the M4 screen. onCreateView loads the upcoming exercise's name, GIF and detail data from
 * static fields of WEnt03, starts a countdown of WEnt03.timePause seconds, and wires the pause,
 * continue, previous, next and detail buttons. The timers and buttons share isPaused, isCanceled
 * and timeRemaining: buttons and onPause set the flags, and each running timer checks them on
 * every 100 ms tick and cancels itself. Continue starts a fresh timer from the last remembered
 * time, and every exit path goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    // Timer
    private int duration;
    /**
     * A timer is never stopped directly. Each tick tests these flags and cancels itself, so
     * setting either one stops the countdown within about one 100 ms tick.
     */
    private boolean isPaused = false; // Track if the countdown is paused
    private boolean isCanceled = false; // Track if the countdown is canceled
    private long timeRemaining = 0; // Track remaining time

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same pause layout as the other rest screens; only the data and the highlighted
        // icon differ.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Initialize exercise details
        ejercicio0Name = WEnt03.ejercicio03;
        // Shows the fourth exercise as the next one, while ejercicio0Name took the third
        // exercise's name for the back button.
        ejercicioName = WEnt03.ejercicio04;
        ejercicioDesc = WEnt03.desc04;
        ejercicioGif = WEnt03.gif04;
        ejercicioVideo = WEnt03.video04;

        // Set title and GIF
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Set icon and color
        ImageView icon = view.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the highlighted icon's size varies with screen density.
        // Without a requestLayout call, the new height takes effect at the next layout pass.
        icon.getLayoutParams().height = 100;

        // Local variables for detailed info
        String equipo = ejercicioName;
        String detalle = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Detail button
        LinearLayout detailButton = view.findViewById(R.id.info);
        // Only pauses the timer and leaves isCanceled false, so after returning from DetailActCls
        // the user can press continue and resume from timeRemaining.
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
        // Flipping the bar by 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Voz del sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Despite its name, this holds milliseconds. For example, a timePause of "30" gives 30000.
        long durationInSeconds = duration * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        // Leaves timeRemaining at the last tick's value, so a later continue resumes near where
        // the pause happened.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textWarm05 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textWarm05);
            }
        });
        // Button go prev
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running countdown cancels at its next tick and does not keep
        // going after M3 replaces this screen. The previous exercise's name is spoken before
        // switching.
        left.setOnClickListener(v -> {
            // Stop logic
            isPaused = true;
            isCanceled = true;
            // Exercise TTS
            if (sharedPref.getBoolean("voz", true)) {
                String textSolapa = ejercicio0Name;
                ttsManager.initQueue(textSolapa);
            }
            // Load previous fragment
            loadFragment(new M3());
        });

        // Button go next
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            // Stop logic
            isPaused = true;
            isCanceled = true;
            // Exercise TTS
            if (sharedPref.getBoolean("voz", true)) {
                String textSolapa = ejercicioName;
                ttsManager.initQueue(textSolapa);
            }
            // Load next fragment
            loadFragment(new M4());
        });

        // Button continue
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining. The earlier timer has
        // already cancelled itself on a tick while the flags were set.
        continuar.setOnClickListener(v -> {
            if (sharedPref.getBoolean("voz", true)) {
                String textWarm05 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textWarm05);
            }
            // Start GIF animation
            gifImageView.startAnimation();
            // Start logic
            isPaused = false;
            isCanceled = false;
            // Timer restart
            long remaining = timeRemaining;
            new CountDownTimer(remaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        long second = (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(second));
                        // Maps the remaining time to a 0–100 scale. With duration 30, 30000 ms
                        // gives 30000/300 = 100, and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Track remaining time
                    } else {
                        cancel();
                    }
                }
                // The resumed timer only switches to M4. The whistle and the spoken exercise name
                // happen only when the initial timer runs out.
                public void onFinish() {
                    loadFragment(new M4());
                }
            }.start();
        });
// Start initial timer
        new CountDownTimer(durationInSeconds, 100) {
            // This is the first countdown, which starts as soon as the view is built. It runs the
            // full rest time and updates the same text, bar and timeRemaining as a resumed timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                // The "pito" and "voz" preferences both default to true when unset, so sound and
                // speech are on unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Exercise TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textSolapa = ejercicioName;
                    ttsManager.initQueue(textSolapa);
                }
                // Empties the bar before leaving, because the last tick usually fires with a
                // little time still left.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause had set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens or the app is backgrounded.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced. replace removes
        // this screen from content_main, and commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
