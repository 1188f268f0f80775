/*
 * Runs the timed "get ready" break before exercise twelve of Dia11. It shows that exercise's name
 * and GIF, counts down Dia11.timePause seconds on a label and a progress bar, and then swaps
 * itself for M12. Click listeners and the countdowns share three fields: isPaused and isCanceled
 * make a running countdown cancel itself on its next tick, and timeRemaining keeps the last
 * remaining time so the play button can start a fresh countdown from there. Voice prompts and the
 * whistle follow the "voz" and "pito" default preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Break length in seconds, parsed from Dia11.timePause. It is also the divisor that turns
     * remaining milliseconds into a percentage, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Each countdown checks it on every
     * tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M11 or M12, so a countdown still ticking stops instead of updating
     * views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the play button resumes from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise eleven, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise data is read from static fields of Dia11 each time the view is built.
        ejercicio0Name = Dia11.ejercicio11;
        ejercicioName = Dia11.ejercicio12;
        ejercicioDesc = Dia11.desc12;
        ejercicioGif = Dia11.gif12;
        ejercicioVideo = Dia11.video12;
        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Tints the ejer12 view red and sets its height to 100; layout params take pixels, not dp.
        ImageView ejer = root.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        // These final copies, captured by the info listener, keep the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It does not resume on return,
                // because onStart restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textViewPause = root.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling percentage drains it from the opposite
        // end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example, a timePause of "20" gives 20000.
        long duracion = duration * 1000;

        ImageView ivCancel = root.findViewById(R.id.pausa);
        // Pausing only raises the flag. The running countdown notices on its next tick and
        // cancels, so timeRemaining stays at the last shown value.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String infoS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(infoS);
                }
            }
        });
        ImageView ivLeft = root.findViewById(R.id.left);
        // Going back stops the countdown for good and replaces this fragment with M11, announcing
        // exercise eleven if voice is on.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String infoS = ejercicio0Name;
                    ttsManager.initQueue(infoS);
                }
                loadFragment(new M11());
            }
        });
        ImageView ivRight = root.findViewById(R.id.right);
        // Skips the rest of the break and moves straight to M12.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String infoS = ejercicioName;
                    ttsManager.initQueue(infoS);
                }
                loadFragment(new M12());
            }
        });
        ImageView ivPlay = root.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new countdown from timeRemaining rather than
        // restarting the old one. Its finish only loads M12, with no whistle or spoken name.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String infoS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(infoS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoFalta=timeRemaining;
                new CountDownTimer(tiempoFalta, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing the remaining milliseconds by duration*10 gives a 0 to 100
                            // percentage. With duration 20 and 7000 ms left, 7000 / 200 = 35,
                            // while the label shows 7.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no press needed.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // At the end of a full break, the whistle and the next exercise's name play if
                // enabled. The bar is then emptied before M12 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String infoS = ejercicioName;
                    ttsManager.initQueue(infoS);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown as well, so the user must press play to
        // continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, since getActivity() must be non-null. The
        // replaced fragment is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
