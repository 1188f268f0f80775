/*
 * A get-ready screen shown before the exercise held in Ent01Act's tenth slot. It counts down
 * Ent01Act.timePause seconds on a text label and a progress bar while the exercise GIF plays. When
 * the countdown ends, it can play a whistle and speak the exercise name (controlled by the "pito"
 * and "voz" preferences), then replaces itself with M10. The left arrow goes to M9 and the right
 * arrow to M10. The first timer and any timer started by the continue button share isPaused,
 * isCanceled and timeRemaining. A running timer checks the flags on each tick and cancels itself
 * once either one is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Copied from Ent01Act's static fields in onCreateView. ejercicio0Name is the entry in slot
     * nine, which is spoken when the user goes back.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name;
    String ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The pause length in seconds. It gives the total countdown in milliseconds and also scales
     * the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer stops at its next tick, within
     * about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left as of the last tick that ran. Continue starts its new timer from this
     * value, so it is 0 if no tick has stored anything yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent01Act.ejercicio09;
        ejercicioName = Ent01Act.ejercicio10;
        ejercicioDesc = Ent01Act.desc10;
        ejercicioGif = Ent01Act.gif10;
        ejercicioVideo = Ent01Act.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string taken from Ent01Act and puts it into the
        // GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioIcon = view.findViewById(R.id.ejer10);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        // Changes the existing params object in place. Because the view has not been laid out yet,
        // the 100 px height takes effect at its first layout.
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String ejer = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, and coming back does not restart
                // it; only the continue button resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejer);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string. For
        // example, "30" becomes 30 seconds.
        duration = Integer.parseInt(Ent01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS engine is set up before any click or timer handler can queue speech.
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long: 30 gives 30000 ms. A value
        // above 2147483 seconds would overflow before widening.
        long durationMillis = duration * 1000;

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" counts as on when it has never been stored, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausa el temporizador si está en una actualización
                isPaused = true;
                // Both flags are set so the current timer cancels itself on its next tick and
                // cannot later load M10 over M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }

                loadFragment(new M9());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausa el temporizador si está en una actualización
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                // Moves ahead just as the timer would at the end, but with no whistle and with the
                // name spoken here.
                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                // Reinicia el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved time instead of reusing the old one, which
                // cancels itself once it sees the pause flag on a tick.
                long durationMillis = timeRemaining;

                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto a 0 to 100 scale. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown resumed with continue ends here with no whistle or speech
                        // and goes straight to M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with one tick every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" also counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                // The last tick can come up to 100 ms before the end, which would leave a small
                // value on the bar, so it is cleared here.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible, for example after
        // returning from the detail screen. isPaused stays as it was, so the countdown stays
        // stopped.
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
        // Leaving the foreground stops the countdown, and only the continue button clears this
        // flag.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main of the host activity. It needs the fragment to
     * be attached, since getActivity() is null otherwise, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
