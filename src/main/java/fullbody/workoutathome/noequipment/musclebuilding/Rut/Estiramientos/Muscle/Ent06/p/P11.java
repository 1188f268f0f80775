/*
 * Shows the rest countdown between the M10 and M11 screens and previews exercise 11, using fields
 * taken from M06Act. The countdown starts when the view is built; at the end it whistles,
 * announces the exercise and replaces itself with M11. Pause, info and onPause set a shared
 * isPaused flag that every running countdown checks on each tick, and back and next also set
 * isCanceled. Continue builds a new countdown from the saved timeRemaining, because a paused
 * countdown ends itself rather than waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M11;

public class P11 extends Fragment {


    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, taken from M06Act.timePause. The same value sets the countdown length and
     * divides the remaining milliseconds for the bar, so zero is not a usable value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio0Name,ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * This flag is read by all countdowns this fragment creates. Only Continue sets it back to
     * false.
     */
    private  boolean isPaused = false;
    /**
     * Raised together with isPaused by back and next, so an older countdown cannot fire onFinish
     * after navigation.
     */
    private  boolean isCanceled = false;
    /**
     * Updated on each active tick and used by Continue as the new start length.
     */
    private  long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);
        // The previous exercise's name, which back announces before showing M10.
        ejercicio0Name = M06Act.ejercicio10;
        ejercicioName = M06Act.ejercicio11;
        ejercicioDesc = M06Act.desc11;
        ejercicioGif = M06Act.gif11;
        ejercicioVideo = M06Act.video11;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjercicio = (ImageView) view.findViewById(R.id.ejer11);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageEjercicio.getLayoutParams();
        // A 100 pixel height is written straight into the existing LayoutParams, which the first
        // layout pass then uses.
        params.height = 100;

        // These locals freeze the strings for use inside the click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Info stops the countdown as well as the GIF, and only Continue resumes it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",des);
                i.putExtra("gif", g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not an integer makes parseInt throw NumberFormatException while the view
        // is being built.
        duration = Integer.parseInt(M06Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling value shrink the bar from the other end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // Example: 45 seconds gives 45000 ms, ticking every 100 ms.
        long millisForProgressBar = duration * 1000; // milliseconds

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is enabled unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make any live countdown call cancel() on its next tick, so it never
                // loads M11 itself.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // The GIF is restarted and the flags cleared before the new countdown starts, so
                // its first tick already counts as running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick has stored a value yet, this is 0.
                long millisForProgressBar1 = timeRemaining;// milliseconds
                new CountDownTimer(millisForProgressBar1, interval) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 45 the divisor is 450, and 9000 ms left
                            // gives a progress of 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Ending after a resume goes straight to M11, with no whistle or spoken name.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();

            }
        });


        // The initial countdown, covering the full pause length.
        new CountDownTimer(millisForProgressBar, interval) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Remaining milliseconds are divided by 1000 with truncation, so 4500 ms shows
                    // "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // This clears whatever value the final tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen restarts the animation but leaves isPaused as it was.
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
        // Leaving the foreground sets the shared pause flag, so the countdown stops at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The given fragment replaces the content of the host's content_main container, without
        // adding a back stack entry.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
