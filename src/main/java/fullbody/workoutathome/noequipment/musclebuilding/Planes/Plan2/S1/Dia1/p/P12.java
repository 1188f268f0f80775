/*
 * Counts down a pause before the exercise stored in Dia01ActTime's 12 entries, shows its title and
 * GIF, and then replaces itself with M12. onCreateView reads the exercise data and pause length,
 * wires the buttons and starts a countdown that ticks every 100 ms, updating the seconds text, the
 * progress bar and timeRemaining. The pause, info, left and right buttons and onPause only set
 * isPaused or isCanceled; the running timer checks these flags on its next tick and cancels
 * itself, leaving timeRemaining at its last value. Continue clears both flags and starts a fresh
 * timer from timeRemaining. Left leads to M11, while right, Continue's timer and the first timer's
 * finish lead to M12, all through loadFragment; speech and the whistle follow the "voz" and "pito"
 * preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds; it sets the first timer's length and is the divisor base for
     * the progress value on every tick.
     */
    private int duration;
    /**
     * Shared stop signal: any running timer that sees isPaused or isCanceled true on a tick
     * cancels itself there, so setting it takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue starts its new timer from
     * this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the name comes from the 11 entry; title, description, GIF and video all come from
        // the 12 entries.
        ejercicio0Name = Dia01ActTime.ejercicio11;
        ejercicioName = Dia01ActTime.ejercicio12;
        ejercicioDesc = Dia01ActTime.desc12;
        ejercicioGif = Dia01ActTime.gif12;
        ejercicioVideo = Dia01ActTime.video12;

        TextView textDataTituloNum = rootView.findViewById(R.id.titulo);
        textDataTituloNum.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from the GIF string; whether it plays is then switched by
        // startAnimation and stopAnimation in the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
        // Height is set in pixels on the params object directly, before the view has been laid
        // out.
        layoutParams2.height = 100;

        // Final copies taken now are what the info listener puts into the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout imageViewInfo = rootView.findViewById(R.id.info);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the progress bar and GIF animation
                gifImageView.stopAnimation();
                // Only flags the countdown; returning from the detail screen does not clear the
                // flag, so the timer stays stopped until Continue is pressed.
                isPaused = true;

                // Abrir la pantalla de detalle del ejercicio
                Intent detailsActivity = new Intent(getContext(), DetailActCls.class);
                // The detail activity gets four string extras under the keys titulo, desc, gif and
                // video.
                detailsActivity.putExtra("titulo", titu);
                detailsActivity.putExtra("desc", des);
                detailsActivity.putExtra("gif", gifUrl);
                detailsActivity.putExtra("video", videoUrl);
                startActivity(detailsActivity);
            }
        });

        TextView txePowerValues = rootView.findViewById(R.id.textPausa);
        txePowerValues.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts building the view.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the other side as the progress value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer); // Initialize the TextView

        //Cargar ttsmanager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10 seconds, so the first timer runs 10000 ms.
        long timeMillis = duration * 1000;

        ImageView imageViewPause = rootView.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the progress bar and GIF animation
                gifImageView.stopAnimation();
                isPaused = true;

                // A missing voz preference counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewleft = rootView.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // rather than going on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Back to M11, after speaking the previous exercise's name.
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView imageViewRight  = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and goes to M12, the same target as when the time
                // runs out.
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView imageViewContinuar  = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last unpaused tick, so a pause loses at most the time since
                // that tick.
                long timeRemainingMillis = timeRemaining; // Obtener el tiempo restante

                // Unlike the first timer, this one's onFinish neither whistles nor speaks; it only
                // loads M12.
                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Handle tick updates
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is milliseconds left over duration times ten: with duration
                            // 10, 10000 ms gives 100, 5000 ms gives 50 and 99 ms gives 0, so the
                            // value runs from 100 down to 0.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with the full pause length and
        // a 100 ms tick.
        new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Handle tick updates
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            public void onFinish() {
                // The whistle sounds only if the pito preference is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cleared to 0 because the last tick can leave a small value, such as 1 at 150 ms
                // left, on the bar.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays stopped if isPaused was set.
        super.onStart();
        // Start GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and onStart does not resume it, so the user
        // must press Continue.
        isPaused = true;
    }

    // Load a new fragment into the main layout
    public void loadFragment(Fragment fragment) {
        // Relies on getActivity(), which is only non-null while the fragment is attached to its
        // host.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        // Without addToBackStack, the back button does not return to this pause screen.
        fragmentTransaction.commit();
    }
}
