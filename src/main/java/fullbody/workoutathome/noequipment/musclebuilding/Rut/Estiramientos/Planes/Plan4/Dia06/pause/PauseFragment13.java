/*
 * Runs the rest countdown that comes before exercise 13 of Dia06, showing its title, animated
 * image and a reversed progress bar driven by a CountDownTimer. A running timer is stopped only
 * through the shared flags isPaused and isCanceled: each tick reads them and cancels itself if
 * either is set, keeping the last unpaused remaining time in timeRemaining. The resume button
 * starts a fresh timer from that value. The previous, next and timer-finish paths all leave
 * through loadFragment to M12 or M13. Voice cues and the whistle depend on the "voz" and "pito"
 * preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M13;

/**
 * Countdown shown before exercise 13 of Dia06. It speaks and whistles per the "voz" and "pito"
 * preferences, then replaces itself with M13.
 */
public class PauseFragment13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia06.timePause; also the base of the progress division.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by the info, pause, previous and next buttons and by onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised only when moving to another exercise, so a timer that is still alive cannot keep
     * updating this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; it is still 0 if resume is pressed
     * before any tick runs.
     */
    private long timeRemaining = 0L;

    /**
     * ejercicio0Name is read from Dia06.ejercicio12 so the previous button can speak that
     * exercise's name.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer13 marker with the exercise icon tinted color_rojo_dark, at a fixed
        // height of 100 pixels.
        ImageView siguienteImg = view.findViewById(R.id.ejer13);
        siguienteImg.setImageResource(R.drawable.ic_ejercicios);
        siguienteImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        siguienteImg.getLayoutParams().height = 100;

        //btn INFO
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // titu, des, g and v are effectively final copies that the listener captures and passes to
        // DetailActCls under "titulo", "desc", "gif" and "video".
        LinearLayout ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until resume is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia06.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager =  new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" gives 45000 ms.
        final long durationInMillis = duration * 1000;

        //btn PAUSE -> posterior ContinuarBtn(+pause)
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising the flag is enough; the timer notices it on its next tick and cancels.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    String texto =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        // btn PREVIOUS
        ImageView prevBtn = view.findViewById(R.id.left);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up before replacing the fragment, so the old timer stops itself
                // instead of touching views that are gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M12());
            }
        });

        // btn NEXT
        ImageView nextBtn = view.findViewById(R.id.right);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Ends the pause early and opens exercise 13.
                loadFragment(new M13());
            }
        });

        // btn RESUME
        ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)){
                    String texto =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                // Cleared first, since a raised flag would cancel the new timer on its first tick.
                isPaused = false;
                isCanceled = false;
                // This local shadows the duration field, so the progress line uses
                // PauseFragment13.this.duration for the full length in seconds.
                final long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left: with a 45-second pause and 9000 ms
                            // remaining, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (PauseFragment13.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown ends with a plain swap to M13, without the whistle
                        // or spoken name of the first countdown.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts while the view is still being built.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the timeRemaining
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays before the exercise name is spoken, each only if its
                // preference is on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String texto =ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is untouched, so a paused countdown waits for
        // resume.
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
        // Moving away from the screen pauses the countdown just like the pause button.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main of the hosting activity. It calls getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
