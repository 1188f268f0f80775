/*
 * Runs one timed exercise screen. It reads exercise 01's name, description, GIF and video from
 * static fields of Ent09Act, shows the title and animated GIF, and counts down Ent09Act.timeSerie
 * seconds while updating a seconds label and a progress bar. Pausing only sets flags: the running
 * timer sees them on its next tick and cancels itself, leaving timeRemaining as the point the
 * continue button restarts from with a fresh timer. When the countdown ends, or the right button
 * is pressed, the fragment speaks the next exercise's name and replaces itself with P2 in
 * content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P2;

public class M1 extends Fragment {

    /**
     * Filled from the Ent09Act slots for exercise 01. ejercicioNext comes from slot 02 so that the
     * spoken cue after this exercise can name the following one.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Stays null until onCreateView creates and initialises it just before the first timer starts.
     * Click handlers only run after onCreateView returns, so they see the instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are shared by every timer this fragment starts. Once either is true, the next
     * onTick cancels that timer instead of updating the screen, so a stop takes effect within one
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished written by an active tick, and the continue button seeds
     * its new timer from it. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent09Act.ejercicio01;
        desc = Ent09Act.desc01;
        gif = Ent09Act.gif01;
        video = Ent09Act.video01;
        ejercicioNext = Ent09Act.ejercicio02;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif value. The animation is started and stopped
        // separately by onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These are final locals so that the anonymous info listener captures the values as they
        // stand at this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Swaps the image in this layout's ejer1 slot to the ic_tool_8 drawable.
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        // Altura fija en píxeles
        params.height = 100;


        LinearLayout linearLayoutInformation = (LinearLayout)view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused. The countdown then cancels
        // itself and has to be resumed with the continue button on return.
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


        // This is the countdown length in seconds. Integer.parseInt throws NumberFormatException
        // if timeSerie is not a plain integer string, and that happens before any timer exists.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView imageView1 = view.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the remaining milliseconds recorded by the last tick before the
                // pause. For example, a 30 s exercise paused at 12400 ms restarts as a 12400 ms
                // timer.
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

                // Speech is on unless the "voz" preference has been stored as false. The resume
                // cue is the sn_weiter string.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });


        ImageView imageViewPause = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks the sn_pause cue and raises isPaused. The timer cancels
        // itself on its next tick and keeps timeRemaining for resuming.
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
        // In this first exercise the left button does the same as pause and does not navigate
        // anywhere.
        imageView02.setOnClickListener(new View.OnClickListener() {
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

        ImageView imageView03 = view.findViewById(R.id.right);
        imageView03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both flags so that the still-running timer cancels at its next tick instead
                // of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa);
                    // The cue is the pausa string with the next exercise's name appended directly,
                    // with no separator.
                    ttsManager.initQueue(textoSiguiente+ejercicioNext);
                }

                P2 video_Beside_Fragment = new P2();
                loadFragment(video_Beside_Fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar drains the other way as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);

        // The label, bar and TTS engine are all assigned before the first timer starts, because
        // its onTick and onFinish use them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, then widens to long; 30 gives 30000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Expresses remaining time as a percentage of the full run. With duration 30:
                    // 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway, and 299 / 300 = 0
                    // in the last 0.3 s. The label shows whole seconds only, so 14999 ms reads 14.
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
        // Only restarts the GIF. After onPause the countdown stays stopped until the continue
        // button is pressed.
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
        // Marks the timer paused whenever the fragment leaves the foreground, so the countdown
        // cannot finish and navigate while the screen is hidden.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero. It empties the bar, whistles if "pito" is not stored as
     * false, speaks the next name if "voz" is not stored as false, then replaces this fragment
     * with P2.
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

        P2 video_Beside_Fragment = new P2();
        loadFragment(video_Beside_Fragment);
    }


    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the manager. The new
        // fragment replaces whatever sits in content_main, and commit schedules the change rather
        // than applying it at once.
        androidx.fragment.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
