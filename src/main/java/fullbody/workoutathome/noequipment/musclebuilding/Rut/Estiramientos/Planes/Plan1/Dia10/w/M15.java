/*
 * Runs the last timed exercise of the sequence, built from the Dia10 fields numbered 15. It counts
 * down Dia10.timeSerie seconds, and at the end it shows and speaks the end text and loads MFinal.
 * There is no next arrow: back reloads P15, and pause, info and continue work through the shared
 * isPaused, isCanceled and timeRemaining fields. The running timer checks these flags on each tick
 * and cancels itself when either is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * No next-exercise field here, because this screen ends the sequence.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Read by every tick of every timer this fragment starts; a set value makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back arrow, so leaving for P15 also stops the timer.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last value of a live tick, which the continue button uses as the new timer's
     * length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read when the view is built, so the screen shows whatever Dia10 holds then.
        ejercicio = Dia10.ejercicio15;
        desc = Dia10.desc15;
        gif = Dia10.gif15;
        video = Dia10.video15;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide draws the GIF source into the animated view.
        Glide.with(this).load(gif).into(gifImageView); //con GLIDE

        // Final copies give the anonymous info listener the values as they were at creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, fixing the icon at 100 px before the first layout
        // pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses both animation and countdown; continue must be pressed
                // after returning.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as a positive integer: parseInt throws on non-digits, and zero
        // would divide by zero in onTick.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags are cleared before the new timer starts, so its first tick keeps it
                // running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            // Handle UI updates for countdown
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 40, 20000 ms gives 20000 / 400 =
                            // 50.
                            int newProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(newProgress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The continue prompt is spoken only when voz is on, and voz counts as on when
                // never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The next tick cancels the timer, leaving timeRemaining at the pause point.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //RETROCEDER ->rutina
                isPaused = true;
                // Both flags stop the timer at its next tick, so it cannot finish and load MFinal
                // after this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String t1 = getResources().getString(R.string.pausa);
                    String t2 = ejercicio;
                    // Going back announces the current exercise, since P15 matches this screen's
                    // number.
                    String comb = t1 + t2;

                    ttsManager.initQueue(comb);

                }
                loadFragment(new P15());
            }
        });

        // Last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the arrow from layout as well as hiding it, so it cannot be clicked.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Configurar el reproductor de audio al crear la vista del fragmento
        ttsManager = new TTSManager();
        // Ready before the first countdown begins, since ticks, clicks and onCountdownFinish all
        // use ttsManager.
        ttsManager.init(getContext());

        //CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Handle UI updates for countdown
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The seconds label truncates (39999 ms reads 39); progress uses the same
                    // percentage formula as the resume timer.
                    int newProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts; a countdown halted in onPause waits for continue.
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
        isPaused = true; // Pause the countdown
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Instead of moving to a next exercise, the last screen replaces the seconds with the end
        // text and freezes the GIF.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            // Only the end text is spoken, with no pausa prefix, because no exercise follows.
            String t1 = getResources().getString(R.string.end);
            String comb = t1;

            ttsManager.initQueue(comb);

        }
        // MFinal replaces this screen once the whole sequence is done.
        loadFragment(new MFinal());
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Requires an attached fragment, since getActivity() is dereferenced; replace swaps out
        // whatever sits in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
