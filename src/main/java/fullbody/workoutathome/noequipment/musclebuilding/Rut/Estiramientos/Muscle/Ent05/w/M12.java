/*
 * Runs one timed exercise step as a fragment. onCreateView copies the twelfth exercise's title,
 * description, GIF and video from static fields of M05Act into the layout. It then starts a
 * countdown of M05Act.timeSerie seconds that feeds a text counter and a progress bar. The flags
 * isPaused and isCanceled are shared by every timer this fragment creates; the pause, info and
 * arrow buttons, and onPause, stop counting by setting them. At the end of the countdown, or on
 * the right arrow, the fragment replaces itself with P13; the left arrow loads P12. Whistle and
 * speech depend on the "pito" and "voz" preferences, which are on unless set false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds for this exercise, parsed from M05Act.timeSerie, also used to scale the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The running timer reads both flags on each tick and cancels itself as soon as one is set, so
     * stopping lags by at most one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continuar resumes from it, and it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These static fields on M05Act must be populated before this fragment is created;
        // ejercicio13 only feeds the announcement of the following step.
        ejercicio = M05Act.ejercicio12;
        desc = M05Act.desc12;
        gif = M05Act.gif12;
        video = M05Act.video12;
        ejercicioNext = M05Act.ejercicio13;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);

// Load the GIF with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Local copies give the anonymous info listener effectively final values to capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image = view.findViewById(R.id.ejer12);
        int resourceId = R.drawable.ic_tool_8;
        image.setImageResource(resourceId);

        // Actualiza el alto de la ImageView después de cambiar la imagen
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The height is in pixels, so the icon gets 100 px on any density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Intento de redirigir a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown is held while the detail activity is open and resumes only through
                // continuar.
                isPaused = true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException at this point, before any view is
        // returned.
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the saved remaining time, since the old one cancelled
                // itself. Example: with duration 45 and 27000 ms saved, the bar resumes at 60.
                long actualTime = timeRemaining;

                new CountDownTimer(actualTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressMax = duration * 10;
                            progressBar.setProgress((int)(millisUntilFinished / progressMax));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only while "voz" is true, the default when the key is
                // absent.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so any later tick of the running timer
                // cancels it instead of touching this replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Repeats this exercise's name after the pausa string, then loads P12.
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P12();
                loadFragment(siguinteFragment);
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer as the left arrow does, then announces and loads P13, matching
                // onCountdownFinish without its whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P13();
                loadFragment(siguinteFragment);
            }
        });


        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The bar's value decreases over time, so rotating it 180 degrees mirrors it and it
        // empties from the other side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners but before the timer starts and before onCreateView returns,
        // so clicks and ticks always find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int and then widened to long; duration 45 gives 45000 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Converts remaining milliseconds to 100 down to 0. With duration 45,
                    // progressMax is 450, so 45000 ms gives 100, 22500 gives 50 and 449 gives 0.
                    int progressMax = duration * 10;
                    progressBar.setProgress((int)(millisUntilFinished / progressMax));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only while the fragment is started; onStop stops it.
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
        // Only the flag is set: the timer dies on its next tick, and after resume the user has to
        // press continuar to restart it.
        isPaused = true; // Pause the countdown timer
    }

    /**
     * Called from onFinish of either timer. It zeroes the bar, whistles if "pito" is true, speaks
     * the next exercise if "voz" is true, and replaces this fragment with P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String pre = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pre + text);
        }

        Fragment nextFragment = new P13();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is null otherwise. commit() queues the
        // replace in R.id.content_main rather than doing it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
