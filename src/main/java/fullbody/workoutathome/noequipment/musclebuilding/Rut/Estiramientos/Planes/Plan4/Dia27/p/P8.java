/*
 * Runs the rest countdown shown before the eighth exercise of the Dia27 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia27, and the rest length in
 * seconds from Dia27.timePause. onCreateView fills the screen and starts a timer that ticks every
 * 100 ms, updating the seconds label, the progress bar and timeRemaining. The pause, info, skip
 * and lifecycle handlers never stop the timer themselves; they set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. The continue button starts a fresh timer from
 * timeRemaining, and finishing or skipping replaces the fragment in content_main through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.M8;

public class P8 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    /**
     * Shared by every handler and both timers: while either flag is true, the next onTick call
     * cancels that timer, so a stop takes effect within one 100 ms interval rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * timer from this value, so a pause at 6300 ms resumes with 6300 ms to go.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name (slot 07) is kept so the back button can speak it.
        ejercicio0Name = Dia27.ejercicio07;
        ejercicioName = Dia27.ejercicio08;
        ejercicioDesc = Dia27.desc08;
        ejercicioGif = Dia27.gif08;
        ejercicioVideo = Dia27.video08;

//        ficha técnica
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText((ejercicioName));

//        ficha técnica
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

//        ficha técnica order
        ImageView iv = root.findViewById(R.id.ejer8);
        // Only the ejer8 marker in the order row is recolored and resized here; the height of 100
        // is in pixels, not dp, and is set before the view is laid out.
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = 100;

        final String titulode = ejercicioName;
        final String descde = ejercicioDesc;
        final String gifde = ejercicioGif;
        final String videode = ejercicioVideo;
        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through isPaused so the rest does not run
        // out while the user reads; coming back does not resume it, so continue must be pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulode);
                intent.putExtra("desc", descde);
                intent.putExtra("gif", gifde);
                intent.putExtra("video", videode);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText((R.string.preparate));

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia27.timePause must hold whole seconds as text, or parseInt throws
        // NumberFormatException; the value also feeds the divisor of the progress formula, so it
        // must be above zero.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. a timePause of "20" gives 20000.
        long doscientos = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer sees it on its next tick and cancels,
        // leaving timeRemaining at the last value shown. The spoken notice is skipped when the
        // "voz" preference is false, which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the animation
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String somethings = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(somethings);
                }

            }
        });


        ImageView left = root.findViewById(R.id.left);
        // Both flags are raised before navigating so the countdown cancels itself instead of
        // reaching onFinish and loading another fragment after this one is gone.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicio0Name;
                    ttsManager.initQueue(exer);
                }

                // Going back speaks the previous exercise name, then loads M7.
                loadFragment(new M7());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicioName;
                    ttsManager.initQueue(exer);
                }

                // Skipping forward speaks this screen's exercise name, the same announcement a
                // normal finish makes, then loads M8.
                loadFragment(new M8());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a second timer from timeRemaining; the first timer
        // is not restarted, since it cancelled itself on its paused tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String somethings = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(somethings);
                }

                // Start the animation
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                long wowe = timeRemaining;

        // Runs the same tick logic as the main timer, but on finish it only loads M8, without the
        // whistle or the spoken exercise name.
        new CountDownTimer(wowe, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                loadFragment(new M8());

            }
        }.start();

            }
        });

        // Main countdown, started as soon as the view is created; it ticks every 100 ms until a
        // flag stops it or the time runs out.
        new CountDownTimer(doscientos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share in hundredths of the total: with duration
                    // 20, 13500 ms left gives 13500 / 200 = 67, while the label shows 13500 / 1000
                    // = 13.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Normal end of the rest: the whistle plays if "pito" is enabled and the exercise name
            // is spoken if "voz" is enabled, both defaulting to true, before the bar is emptied
            // and M8 loaded.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicioName;
                    ttsManager.initQueue(exer);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    /**
     * Only the GIF animation restarts here; the countdown stays stopped after onPause until
     * continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation
        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown the same way the pause button does, so it cannot
        // finish and swap fragments while the fragment is in the background.
        isPaused = true;

    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; this fragment must still
     * be attached because getActivity is used, and commit schedules the change instead of applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
