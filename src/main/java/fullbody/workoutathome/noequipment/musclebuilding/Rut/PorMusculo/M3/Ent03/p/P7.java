/*
 * Shows the rest countdown that comes before exercise seven of the M3_3Activity routine, taking
 * that exercise's name, description, gif and video, and the rest length, from static fields of
 * M3_3Activity. onCreateView wires the controls and starts a countdown that refreshes the seconds
 * label and the progress bar and saves the remaining milliseconds in timeRemaining. Pause, the
 * info panel and onPause only set isPaused, which the running timer checks on each tick before
 * cancelling itself; Continuar then starts a new timer from timeRemaining. A finished countdown or
 * the next button loads M7 into content_main through loadFragment, and the previous button loads
 * M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Read by every timer tick: once either is true the running countdown cancels itself, which is
     * how pause, previous and next stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the latest running tick; Continuar starts from this
     * value, which is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of exercise six, spoken when stepping back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M3_3Activity must be filled before this view is created.
        ejercicio0Name = M3_3Activity.ejercicio06;
        ejercicioName = M3_3Activity.ejercicio07;
        ejercicioDesc = M3_3Activity.desc07;
        ejercicioGif = M3_3Activity.gif07;
        ejercicioVideo = M3_3Activity.video07;



        ((TextView) rootView.findViewById(R.id.titulo))
                .setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif from gif07 into the GifImageView, whose animation onStart then
        // starts.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono de ejercicio static
        ImageView ejercicioImage = rootView.findViewById(R.id.ejer7);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A layout params height is in pixels, so the icon is 100 px tall on every density.
        ejercicioImage.getLayoutParams().height = 100;

        // The listener below captures these locals, so the extras hold the values read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Showing the details also pauses the countdown; nothing clears isPaused on
                // return, so Continuar is needed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent actIntent = new Intent(getContext(), DetailActCls.class);
                actIntent.putExtra("titulo", titu);
                actIntent.putExtra("desc", des);
                actIntent.putExtra("gif", gif);
                actIntent.putExtra("video", video);
                startActivity(actIntent);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Later code reads "voz" for spoken cues and "pito" for the whistle, each defaulting to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //Para acceder a configuracion
        // The rest length in seconds must be a nonzero integer string, since the progress step
        // divides by duration times 10.
        duration = Integer.parseInt(M3_3Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Half a turn, so the bar drains from the end opposite its default.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest in milliseconds, e.g. 45 seconds gives 45000.
        long demora = 1000 * duration;

        //Preview pausa
        ImageView previewImagePausa = rootView.findViewById(R.id.pausa);
        previewImagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaking is all this does besides raising isPaused; the countdown cancels on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausita = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausita);
                }
            }
        });

        //pausa, continuar, pasar anterior, pasar siguiente

        //Anterior
        ImageView ivAnterior= rootView.findViewById(R.id.left);
        ivAnterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags makes the running countdown cancel on its next tick instead
                // of finishing and replacing the new screen with M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej_anterior = ejercicio0Name;
                    ttsManager.initQueue(ej_anterior);
                }
                loadFragment(new M6());
            }
        });

        //Siguiente
        ImageView ivSiguiente= rootView.findViewById(R.id.right);
        ivSiguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise seven, the one that follows this rest.
                    String ej_siguiente = ejercicioName;
                    ttsManager.initQueue(ej_siguiente);
                }
                loadFragment(new M7());
            }
        });

        //Continuar 7
        ImageView iconoContinuar = rootView.findViewById(R.id.continuar);
        iconoContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
                // The flags are cleared first, or the new timer's first tick would cancel it
                // straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining; e.g. paused with 8600 ms left, it counts
                // 8600 ms and first shows 8.
                new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division, so 8600 ms shows 8.
                            textView.setText("" + millisUntilFinished / 1000);

                            // Maps remaining time onto 0..100: with duration 45, 22500 ms gives
                            // 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); //valor 100 es el rango
                            progressBar.setProgress(progress);

                            // Saved on each running tick so another pause and Continuar pick up
                            // from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside the tick means a pause or exit takes effect only
                            // at the next tick.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // This resumed timer ends without the whistle or the spoken name that the
                        // first timer gives.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        //Iniciamos timer
        new CountDownTimer(demora, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10)); //valor 100 es el rango
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle under "pito", then the name of exercise seven under "voz", both on
                // unless turned off in settings.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Sets the bar to empty, as the last tick handled may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView; // We must return the rootView, else the Fragment will not be visible
    }

    /**
     * Only the gif animation restarts here; the countdown stays stopped if it was paused.
     */
    @Override
    public void onStart(){
        super.onStart();
        //Empezar con la animación del Gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
        //Para detener la animación del Gif
    }

    /**
     * Moving to the background stops the gif and pauses the countdown until Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        //Para detener la animación del Gif
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; requires the fragment to be attached, because
     * getActivity() provides the fragment manager.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager fm =  getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // Elimina el objeto fragment y lo coloca
    }



}
