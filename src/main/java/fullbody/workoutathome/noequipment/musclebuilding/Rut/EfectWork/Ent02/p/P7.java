/*
 * Runs a timed rest screen between the exercise screens M6 and M7. It shows the name, GIF and info
 * link for the exercise held in Ent02Act's 07 fields, counts down Ent02Act.timePause seconds, then
 * replaces itself with M7 in the activity's content_main container. Each countdown tick checks the
 * shared isPaused and isCanceled flags and records timeRemaining. So the pause button, the info
 * link and onPause only set isPaused, and the running timer calls cancel() on its next tick.
 * Continuar clears both flags and starts a new timer from timeRemaining, while the left and right
 * arrows jump straight to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M7;

/**
 * onCreateView, its click listeners and both countdown timers share the fields below, so a flag
 * set in one listener is seen by whichever timer is running.
 */
public class P7 extends Fragment {

    String ejercicioName;
    /**
     * Name read from Ent02Act.ejercicio06; it is spoken when the left arrow goes back to M6.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Ent02Act.timePause; it also scales the progress bar
     * divisor, so it must be nonzero.
     */
    private int duration;

    private GifImageView gifImageView;

    //volumen sonido
    private SharedPreferences sharedPref;

    //pause stop clic
    private boolean isPaused = false;
    /**
     * Only the left and right arrows set this flag; a tick treats it exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and Continuar restarts from this
     * value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ent02Act's static fields configure the screen, so they must be filled before this
        // fragment is created.
        ejercicio0Name = Ent02Act.ejercicio06;
        ejercicioName = Ent02Act.ejercicio07;
        ejercicioDesc = Ent02Act.desc07;
        ejercicioGif = Ent02Act.gif07;
        ejercicioVideo = Ent02Act.video07;

        TextView tituloCard = view.findViewById(R.id.titulo);
        tituloCard.setText(ejercicioName);

        // Obtener el ImageView en el layout y cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the seventh marker (ejer7) of the shared layout; SRC_IN keeps the icon's shape but
        // replaces its colour, and the height of 100 is in pixels.
        ImageView ejerImageView = view.findViewById(R.id.ejer7);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);

        int customColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        ejerImageView.setColorFilter(customColor, PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // The info listener captures these final copies, so the detail screen gets the values read
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Opening the details pauses the countdown; nothing clears isPaused on return, so
                // the user resumes with Continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // preferencia para pito final
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Ent02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the opposite side as
        // progress drops.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long, so 30 seconds gives 30000
        // ms.
        long totalMillis = duration * 1000;

        // BOTON PAUSA
        ImageView pause_btn = view.findViewById(R.id.pausa);
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String customText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(customText);
                }
            }
        });


        // BOTON Izquierdo: Anterior
        ImageView izquierdo = view.findViewById(R.id.left);
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the next tick of the old timer cancels
                // it instead of updating views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String customText = ejercicio0Name;
                    ttsManager.initQueue(customText);
                }
                loadFragment(new M6());
            }
        });

        // BOTON Derecho: Siguiente
        ImageView derecho = view.findViewById(R.id.right);
        derecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String customText = ejercicioName;
                    ttsManager.initQueue(customText);
                }
                loadFragment(new M7());
            }
        });

// BOTON Continuar
        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String customText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(customText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long resumedTimeRemaining = timeRemaining;

                // Repeats the first timer's tick logic, but its onFinish only switches to M7, with
                // no whistle or spoken name.
                new CountDownTimer(resumedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

// Iniciar el temporizador
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown starts as soon as the view is built; integer division
                // truncates the seconds shown, so 2999 ms displays 2.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false, then the exercise name is spoken
                // before the switch to M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String customText = ejercicioName;
                    ttsManager.initQueue(customText);
                }
                // The bar is zeroed here because the last tick can leave a nonzero value: duration
                // 1 with 100 ms left gives 10.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even if the countdown is still
        // paused.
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
        // Leaving the screen pauses the countdown through the flag, and onStart does not clear the
        // flag, so the countdown does not resume by itself.
        isPaused = true;
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the FragmentManager;
     * commit() applies the replacement asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the fragment object
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }
}
