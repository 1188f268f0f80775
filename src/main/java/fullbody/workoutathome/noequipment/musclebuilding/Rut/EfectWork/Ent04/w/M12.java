/*
 * Runs one timed exercise screen of the Ent04 routine for the twelfth exercise. It reads the name,
 * description, GIF and video from static fields of Ent04Act, shows the title and GIF, and counts
 * down Ent04Act.timeSerie seconds on a progress bar and a seconds label. The buttons, the
 * lifecycle callbacks and every timer share the isPaused and isCanceled flags; setting either
 * makes the running timer cancel itself on its next tick. timeRemaining keeps the last shown time
 * so the continue button can start a new timer from there. When the count ends, or an arrow is
 * pressed, the fragment may whistle and speak, then replaces itself with P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P13;

public class M12 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info button and onPause, and cleared only by the continue
     * button. A timer reads it only inside onTick, so a pause takes effect one tick later, not at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons just before this fragment is replaced. Like isPaused, it
     * makes a running timer cancel on its next tick, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; continue restarts
     * from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0L;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These static fields must be filled by Ent04Act before this fragment is created.
        // ejercicioNext holds the following exercise's name and is used only in spoken
        // announcements.
        ejercicio = Ent04Act.ejercicio12;
        desc = Ent04Act.desc12;
        gif = Ent04Act.gif12;
        video = Ent04Act.video12;
        ejercicioNext = Ent04Act.ejercicio13;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies the info listener can capture; they keep the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView tool = view.findViewById(R.id.ejer12);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Edits the icon's layout params object in place, so its first layout uses a height of 100
        // pixels.
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = 100;

        LinearLayout btInfo = view.findViewById(R.id.info);

        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and coming back does not resume
                // it; the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set length in whole seconds. timeSerie must parse as an int or parseInt throws
        // NumberFormatException. It must also be non-zero, because every tick divides by duration
        // * 10.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reiniciar el contador
                isPaused = false;
                isCanceled = false;
                // Snapshot of the saved time: a 30-second set paused at 12,400 ms starts its new
                // timer from 12,400.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si se ha pausado, cancelar el contador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el texto y el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining time into a value falling from 100 toward 0. With
                            // duration 30, 30,000 / 300 = 100 and 15,000 / 300 = 50. The label
                            // above truncates, so 12,400 ms shows as 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // The spoken cue is queued after start() and only when the voz preference is on; a
                // missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    final String resp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resp);
                }
            }
        });


        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    final String resp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resp);

                }
                // The flag is set after the speech, and the timer keeps counting until its next
                // tick reads it.
                isPaused = true;
            }
        });


        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself after this fragment
                // has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String resp = getResources().getString(R.string.pausa);
                    final String pausa = ejercicio;
                    ttsManager.initQueue(resp + pausa);
                }

                // The left arrow goes to P12 and speaks the current exercise name; the right arrow
                // speaks the next name and goes to P13.
                P12 exercisePauseFragment12 = new P12();
                loadFragment(exercisePauseFragment12);

            }
        });


        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String resp = getResources().getString(R.string.pausa);
                    final String pausa = ejercicioNext;
                    ttsManager.initQueue(resp + pausa);
                }
                P13 exercisePauseFragment13 = new P13();
                loadFragment(exercisePauseFragment13);
            }
        });





        // Configurar el ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar's fill is drawn from the opposite end as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);



        // Created after the listeners are registered but before any click can arrive, because
        // clicks only come once the view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first timer starts by itself with the full set length, for example 30 × 1000 =
        // 30,000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se ha pausado, cancelar el contador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. onPause leaves isPaused set, so after returning the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the screen makes the running timer cancel on its next tick.
        isPaused = true;
    }




    private void onCountdownFinish() {

        // Clears the bar, since the last tick can leave a small non-zero value.
        progressBar.setProgress(0);
        // Whistle and speech each follow their own preference, pito and voz, and both default to
        // on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String resp = getResources().getString(R.string.pausa);
            final String pausa = ejercicioNext;
            ttsManager.initQueue(resp + pausa);
        }



        // A finished set moves on to P13, the same target as the right arrow.
        P13 exercisePauseFragment13 = new P13();
        loadFragment(exercisePauseFragment13);

    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container. getActivity() is
        // used directly, so the fragment must still be attached.
        FragmentTransaction xTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        xTransaction.replace(R.id.content_main, fragment);
        xTransaction.commit();
    }

}
