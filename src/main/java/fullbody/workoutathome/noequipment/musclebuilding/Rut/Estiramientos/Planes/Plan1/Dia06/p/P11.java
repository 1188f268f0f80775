/*
 * Rest screen shown before the eleventh exercise: it reads that exercise's name, description, GIF
 * and video from static Dia06 fields, then counts down Dia06.timePause seconds. When the countdown
 * ends it whistles, speaks the name and puts M11 into content_main. Count-down ticks and the
 * button handlers coordinate through the shared fields isPaused, isCanceled and timeRemaining. A
 * tick cancels its timer when either flag is set and otherwise records the time left, so Continue
 * can start a new timer from that point. The back and next buttons set both flags before swapping
 * fragments, which keeps a stale timer from driving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia06.timePause; both the starting total and each tick's
     * progress value depend on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, used by the back button's speech; the rest
     * belong to the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Any of pause, info, navigation or onPause can raise it; ticks seeing it true cancel their
     * timer, so this flag is the stop signal.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and next buttons and reset by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick; Continue resumes from it instead of restarting the full pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio10;
        ejercicioName = Dia06.ejercicio11;
        ejercicioDesc = Dia06.desc11;
        ejercicioGif = Dia06.gif11;
        ejercicioVideo = Dia06.video11;

        //titulo
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        //img (GIF)
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //iconos rep
        ImageView repIcon = rootView.findViewById(R.id.ejer11);
        repIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the whole icon red while keeping its outline; the height change writes
        // 100 pixels into the current layout params.
        repIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = repIcon.getLayoutParams();
        params.height = 100;
        //detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout infoEjer = rootView.findViewById(R.id.info);
        //Funcion click en la informacion
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen covers this one; Continue restarts
                // it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }});

        //titulo pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia06.timePause;
        // Throws NumberFormatException if timePause cannot be parsed as an integer.
        duration = Integer.parseInt(timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Inicializar ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds, e.g. duration 15 gives 15000.
        long millis = duration * 1000;

        // boton pausa
        final ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer itself stops on its next 100 ms tick, after timeRemaining holds the
                // latest value.
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String textoSnP = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoSnP);
                }
            }
        });

        //Trasladarse al anterior fragment
        ImageView anteriorRut = (ImageView) rootView.findViewById(R.id.left);
        anteriorRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the timer cancel itself rather than continue after the
                // replacement.
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Speaks the previous exercise's name as M10 is loaded back.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M10 cf = new M10();
                loadFragment(cf);
            }
        });
        //Trasladarse al siguiente fragment
        ImageView siguienteRut = (ImageView) rootView.findViewById(R.id.right);
        siguienteRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 cf = new M11();
                loadFragment(cf);
            }
        });
        //Boton continuar
        ImageView title = (ImageView) rootView.findViewById(R.id.continuar);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String textoSnW = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoSnW);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder, e.g. 8300 ms if paused there; on finishing it
                // only loads M11, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining percentage: with duration 10, 6000 ms left gives 6000 /
                            // 100 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel(); // Stop the timer
                        }
                    }

                    public void onFinish() {
                        M11 cf = new M11();
                        loadFragment(cf);
                    }
                }.start();
            }
        });

        // First countdown, begun when the view is created and ticking every 100 ms.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Stop the timer
                }
            }

            public void onFinish() {
                //pito
                boolean isPito = sharedPref.getBoolean("pito", true);
                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }
                //voz
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forced to zero because the final tick may have left a nonzero value.
                progressBar.setProgress(0);
                M11 cf = new M11();
                loadFragment(cf);
            }
        }.start();
        return rootView;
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
        // Returning to the screen leaves the countdown paused until Continue is tapped, though
        // onStart restarts the GIF.
        isPaused = true;
    }

    /**
     * Replaces the content_main container's fragment; it uses getActivity(), so it needs the
     * fragment to be attached, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
