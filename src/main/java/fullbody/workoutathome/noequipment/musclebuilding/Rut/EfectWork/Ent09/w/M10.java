/*
 * Runs the timed screen for exercise 10 of the Ent09Act set. It shows that exercise's title and
 * GIF and counts down Ent09Act.timeSerie seconds on a label and a progress bar. The pause, info
 * and navigation buttons stop the countdown only by raising isPaused or isCanceled, which the
 * active timer checks on every tick before cancelling itself; continue starts a new timer from the
 * saved timeRemaining. Finishing the countdown or pressing right moves on to P11, and pressing
 * left goes back to P10, each with an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P11;

public class M10 extends Fragment {

    /**
     * Filled from Ent09Act slot 10. ejercicioNext is taken from slot 11 so that the cue spoken
     * when moving forward names that exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Stays null until created near the end of onCreateView. Listeners that use it can only fire
     * after that method returns.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by every timer this fragment starts. Either flag being true makes the next onTick
     * cancel that timer instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left as of the last tick that ran unpaused, which the continue button uses
     * to resume. It stays 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent09Act.ejercicio10;
        desc = Ent09Act.desc10;
        gif = Ent09Act.gif10;
        video = Ent09Act.video10;
        ejercicioNext = Ent09Act.ejercicio11;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view, and animation start and stop are handled
        // separately by the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so that the anonymous info listener can read the values as they are now.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Shows the ic_tool_8 drawable in this layout's ejer10 slot and fixes its height at 100
        // px.
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        // Altura fija en píxeles
        params.height = 100;



        LinearLayout linearLayoutInformation = (LinearLayout)view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls with the title,
        // description, gif and video as extras. The user resumes with continue afterwards.
        linearLayoutInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ventanaDetalles = new Intent(getContext(), DetailActCls.class);
                ventanaDetalles.putExtra("titulo",titu);
                ventanaDetalles.putExtra("desc",des);
                ventanaDetalles.putExtra("gif",g);
                ventanaDetalles.putExtra("video",v);
                startActivity(ventanaDetalles);
            }
        });


        sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds per exercise. A non-integer timeSerie makes Integer.parseInt throw here, before
        // any timer is created.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView imageView1 = view.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from where the last active tick left off. For example, a pause at 8200
                // ms of a 20 s run restarts an 8200 ms timer, and the bar then reads 8200 / 200 =
                // 41.
                long startTime = timeRemaining;
                // Crear un nuevo CountDownTimer con el tiempo guardado
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the sn_weiter cue unless "voz" has been stored as false, since the
                // default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });


        ImageView imageViewPause = view.findViewById(R.id.pausa);
        // Stops the GIF, optionally speaks sn_pause, and sets isPaused. The running timer cancels
        // itself on its next tick, and timeRemaining keeps the resume point.
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
                isPaused = true;

            }
        });

        ImageView imageView02 = view.findViewById(R.id.left);
        // Going back sets both flags so the running timer stops, speaks the pausa string followed
        // by this exercise's own name, and then shows P10.
        imageView02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textoSiguiente+ejercicio);
                }

                P10 video_Beside_Fragment = new P10();
                loadFragment(video_Beside_Fragment);

            }
        });

        ImageView imageView03 = view.findViewById(R.id.right);
        // Going forward stops the timer the same way, appends the next exercise's name to the
        // pausa cue, and then shows P11, the same target as a finished countdown.
        imageView03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textoSiguiente+ejercicioNext);
                }

                P11 video_Beside_Fragment = new P11();
                loadFragment(video_Beside_Fragment);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the fill shrinks in the opposite direction as progress drops
        // toward 0.
        progressBar.setRotation(180);

        // The label, bar and TTS engine must all be set before the timer below starts, because its
        // callbacks use them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before widening to long; 20 gives 20000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of duration * 1000. With duration 20: 20000 /
                    // 200 = 100 at start, 10000 / 200 = 50 halfway, and anything under 200 ms
                    // rounds down to 0. The label floors to whole seconds, so 9999 ms shows 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }else { // Paused or canceled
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
        // Restarts only the GIF. A countdown stopped by onPause waits for the continue button.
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
        // Pausing here makes the timer cancel when the fragment leaves the foreground, so it
        // cannot finish and navigate in the background.
        isPaused = true;
    }


    /**
     * Called when a timer reaches zero. It clears the bar, whistles unless "pito" is stored as
     * false, speaks the next name unless "voz" is stored as false, and replaces this fragment with
     * P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoSiguiente = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textoSiguiente + ejercicioNext);
        }

        P11 video_Beside_Fragment = new P11();
        loadFragment(video_Beside_Fragment);
    }


    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Depends on the fragment being attached, because getActivity() supplies the manager. The
        // replace targets content_main, and commit queues the transaction instead of running it
        // immediately.
        androidx.fragment.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
