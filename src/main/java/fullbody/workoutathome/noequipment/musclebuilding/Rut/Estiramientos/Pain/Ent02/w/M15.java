/*
 * Runs the last timed screen of this sequence, for exercise 15, with its title, description, GIF
 * and video read from static fields of PainEnt02 and a countdown of PainEnt02.timeSerie seconds.
 * As on the earlier screens, the pause, info and lifecycle hooks raise isPaused so the running
 * timer cancels itself on its next tick, and continue restarts from timeRemaining. The next arrow
 * is hidden, and a finished count shows and speaks the end message, stops the GIF and swaps in
 * MFinal; the previous arrow swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every timer tick; set by pause, info, the previous arrow and onPause, and cleared
     * only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous arrow, since the next arrow is hidden, so leaving backwards also
     * stops the running timer at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, and the length of the timer that
     * continue creates; it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from PainEnt02.timeSerie, used for the first timer's length and as the
     * progress divisor base.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This screen reads only exercise 15's fields, and no next exercise name is kept, because
        // the end of this countdown leads to MFinal instead of another exercise.
        ejercicio = PainEnt02.ejercicio15;
        desc = PainEnt02.desc15;
        gif = PainEnt02.gif15;
        video = PainEnt02.video15;
        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ///DEFINE VARIABLES FINALES PARA USAR EN EL LISTENER
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = vista.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the icon's height to 100 pixels through its layout params before the first layout.
        params.height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown and GIF are paused before the detail activity opens, so time does
                // not run while it is in front; the keys titulo, desc, gif and video carry the
                // exercise data.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Speech and whistle switches default to true; the parse below throws
        // NumberFormatException when timeSerie is not an integer string.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ///pongar aqui tiempo de cada ejercicio
        duration = Integer.parseInt(PainEnt02.timeSerie);
        ///CONTINUAR
        ImageView image = vista.findViewById(R.id.continuar);
        // Continue clears both flags, starts a new timer for timeRemaining milliseconds, then
        // speaks the resume phrase if voice is on.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle continue button click event here
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            // The timer ends itself once either flag is up, so a pause lands
                            // within one 100 ms tick and timeRemaining holds the value from the
                            // tick before.
                            cancel();
                        } else {
                            // Update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20, duration * 10 is 200, so 15000 ms left gives 75
                            // and 2000 ms gives 10; the label above shows the same time in whole
                            // seconds by integer division.
                            progressBar.setProgress(percent);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, before any click can run this
                // code.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        //PAUSA
        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops at once; the count stops at the next tick after isPaused is raised
                // below.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });
        //ANTERIOR
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before loadFragment so the outgoing timer cannot finish and
                // load MFinal over P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String arg = ejercicio;
                    // Speaks this exercise's own name after the pausa string before going back to
                    // P15.
                    ttsManager.initQueue(voz + arg);
                }
                loadFragment(new P15());
            }
        });
        ///SIGUIENTE
        ImageView right = vista.findViewById(R.id.right);
        // Hidden because this is the last exercise; the only way forward is for the countdown to
        // finish.
        right.setVisibility(View.GONE);

        progressBar = vista.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it empties from the opposite side as percent
        // falls.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        // Must exist before the first timer starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: a timeSerie of "20" gives 20000 ms, ticked every 100 ms.
        long duration2 = duration * 1000;
        new CountDownTimer(duration2, 100) { // 1000 milliseconds = 1 second
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    // Same percentage as in the continue handler: the time left divided by one
                    // hundredth of the full length in milliseconds.
                    progressBar.setProgress(percent);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return vista;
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
        // The count pauses along with the GIF; onStart restarts only the animation, so continue
        // must be pressed to resume.
        isPaused = true;
    }

    /**
     * Ends the sequence. It zeroes the bar, shows the end text and freezes the GIF, whistles and
     * speaks the end message when those switches are on, then replaces the screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        ///Modo Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        ///Modo Voz
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the same end string that was just shown on the label, instead of a next
            // exercise's name.
            String voz = getResources().getString(R.string.end);
            ttsManager.initQueue(voz);
        }
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity, which getActivity()
     * must still return while the fragment is attached.
     */
    public void loadFragment(Fragment repFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, repFragment);
        transaction.commit();
    }

}
