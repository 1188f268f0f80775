/*
 * Shows the rest countdown that comes before the second cool-down stretch, then hands the screen
 * to the next stretch. onCreateView reads the stretch's name, description, GIF, video and rest
 * length from static fields of CoolEnt10, fills the layout and starts a countdown that ticks every
 * 100 ms. The isPaused and isCanceled flags are shared by the button listeners, onPause and every
 * timer. Once either flag is set, a running timer cancels itself on its next tick, while
 * timeRemaining keeps the last ticked value so the continue button can start a new timer from
 * there. Moving to another stretch goes through loadFragment, which puts M1 (back) or M2 (forward
 * or time up) into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from CoolEnt10.timePause; it also scales the tick value into a
     * progress figure.
     */
    private int duration;
    /**
     * Set by the pause and info buttons and by onPause; every timer checks it on each tick and
     * cancels itself while it is true, so clearing it alone restarts nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled=false; // Variable para verificar si el temporizador se ha cancelado
    /**
     * Milliseconds left as of the latest tick; the continue button starts its timer from this
     * value, which stays 0 until a first tick runs.
     */
    private long timeRemaining = 0L;

    /**
     * The previous stretch's name, spoken when the left button goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //SAVED DATA
        ejercicio0Name=CoolEnt10.ejercicio01;
        // The title, description, GIF and video all describe the upcoming stretch, the 02 set, not
        // the previous one.
        ejercicioName=CoolEnt10.ejercicio02;
        ejercicioDesc=CoolEnt10.desc02;
        ejercicioGif=CoolEnt10.gif02;
        ejercicioVideo=CoolEnt10.video02;


        TextView vTitulo = view.findViewById(R.id.titulo);
        vTitulo.setText(ejercicioName);

        //GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        /////OTHER/////

        ImageView i = (ImageView) view.findViewById(R.id.ejer2);
        // Tints the second icon of the row to mark the current position; the height is written
        // straight into the view's existing LayoutParams.
        i.setImageResource(R.drawable.ic_ejercicios);
        int nuevoColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtiene el color de tu recurso colors.xml
        i.setColorFilter(nuevoColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i.getLayoutParams();
        params.height = 100;

        // Final copies the anonymous listener can capture; these are the extras DetailActCls
        // receives.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g = ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown; on return onStart restarts the
                // GIF, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos que deseas mostrar en la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView vPause = view.findViewById(R.id.textPausa);
        vPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a decimal integer; "30" gives a 30000
        // ms countdown below.
        duration = Integer.parseInt(CoolEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar empties from the other side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //SOUND
        ttsManager = new TTSManager();
        // Every announcement below uses this manager and only speaks when the "voz" preference is
        // true, which is also the default when it is unset.
        ttsManager.init(getContext());

        //CountDownTimer
        long totalTimeInMillis = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;

                // Pausing only raises the flag; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the value of its last active tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView botonLeft = view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so any running timer stops on its next tick instead of
                // running on after this fragment is replaced.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M1());
            }
        });
        ImageView botonRight = view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and moves forward to M2, announcing the upcoming
                // stretch.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M2());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Resuming clears both flags and builds a new timer from timeRemaining, since the
                // earlier one has cancelled itself.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long TimeRemaining) {
                        if (!isPaused&& !isCanceled) {
                            // Actualizar el tiempo restante y el progreso
                            textView.setText(String.valueOf(TimeRemaining / 1000));
                            // Hundredths of the full rest left: with duration 30 and 15000 ms
                            // remaining, 15000 / 300 = 50.
                            int progress = (int) (TimeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=TimeRemaining;
                        } else {
                            // Si el cronómetro está en pausa, cancela el temporizador actual
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When this resumed timer runs out it only moves on to M2, with no whistle
                        // or announcement.
                        loadFragment(new M2());

                    }
                }.start();

            }
        });

        /////////////////////////////////////TIMER 1///////////////////////////////////////////////
        //TIMER 1
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs the full rest from totalTimeInMillis and updates the same
                // text, bar and timeRemaining as the resumed one.
                if (!isPaused&& !isCanceled) {
                    // Actualizar el tiempo restante y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;

                } else {
                    // Si el cronómetro está en pausa, cancela el temporizador actual
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is true, also the default when it
                // is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);

                // Time is up: the screen advances to the upcoming stretch, M2.
                loadFragment(new M2());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown keeps whatever state the flags left it in.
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
        // Sending the screen to the background also pauses the countdown, and only the continue
        // button resumes it.
        isPaused = true;

    }

    /**
     * Swaps content_main in the host activity without adding a back-stack entry, so system Back
     * does not return here; getActivity() must be non-null, meaning the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
