/*
 * Shows the rest screen before the exercise stored in Ent10Act's 08 fields, with a Glide-loaded
 * GIF, a seconds label and a progress bar counting down Ent10Act.timePause. Every handler shares
 * the isPaused and isCanceled flags; setting either lets the running CountDownTimer cancel itself
 * on its next tick. timeRemaining records the last tick so continue can resume from it with a new
 * timer. Finishing a countdown or pressing the right arrow leads to M8, and the left arrow returns
 * to M7, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Rest length in seconds; used both for the starting milliseconds and as the divisor of the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused when an arrow leaves this screen; ticks stop on either flag.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick, and 0 before any tick; continue
     * restarts the countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is Ent10Act.ejercicio07, spoken by the left arrow; the rest describe the
     * upcoming exercise from the 08 fields.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Copied from Ent10Act statics when the view is created; changes made there afterwards are
        // not picked up.
        ejercicio0Name= Ent10Act.ejercicio07;
        ejercicioName= Ent10Act.ejercicio08;
        ejercicioDesc= Ent10Act.desc08;
        ejercicioGif= Ent10Act.gif08;
        ejercicioVideo=Ent10Act.video08;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Gives the ejer8 view a red-tinted icon and a 100-pixel height.
        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Abrir el detalle del ejercicio actual
        final String titu2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout iframeContainer = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls with the title,
        // description, GIF and video captured at creation.
        iframeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused= true;
                Intent ejer = new Intent(getContext(), DetailActCls.class);
                ejer.putExtra("titulo", titu2);
                ejer.putExtra("desc", desc);
                ejer.putExtra("gif", gif);
                ejer.putExtra("video", video);
                startActivity(ejer);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // voz and pito are read from here on every use, defaulting to true, so toggling them takes
        // effect on the next check.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse to a positive integer: non-numeric text throws NumberFormatException, and
        // zero would make the progress division fail.
        duration = Integer.parseInt(Ent10Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ready before any handler queues speech.
        ttsManager= new TTSManager();
        ttsManager.init(getContext());
        // For a 45 s rest this gives 45000 ms, the starting length of the first timer.
        long durationInMillis = duration * 1000;

        //Activar Reposo
        final ImageView rep = view.findViewById(R.id.pausa);
        // Raising the flag is enough to stop the countdown, which cancels itself on its next tick;
        // the voz flag decides whether the pause message is spoken.
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused= true;
                boolean voz=sharedPref.getBoolean("voz",true);
                if (voz)
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botones
        final ImageView left = view.findViewById(R.id.left);
        // The left arrow names the earlier exercise and goes back to M7, raising both flags first
        // so the timer stops ticking.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                isCanceled = true;
                boolean voz=sharedPref.getBoolean("voz",true);
                if (voz){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // The right arrow ends the rest early, announcing the upcoming exercise and showing M8.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                isCanceled = true;
                boolean voz=sharedPref.getBoolean("voz",true);
                if (voz){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new 100 ms timer from the saved timeRemaining after clearing both flags, and
        // speaks the resume message if voz is on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Si se liberó el Reposo.
                boolean voz=sharedPref.getBoolean("voz",true);
                if (voz)
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Reiniciar la bandera a falso
                isPaused = false;
                isCanceled = false;
                // Reiniciar el temporizador con el valor restante
                final long timeRemainingCopy = timeRemaining; // Copiar el valor de timeRemaining
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Detener el temporizador si está pausado o cancelado
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Percentage of the rest still left; for a 45 s rest with 9000 ms
                            // left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel(); // Cancelar el temporizador
                        }
                    }

                    // Completing a resumed countdown goes straight to M8, with no whistle or
                    // spoken name.
                    @Override
                    public void onFinish() {
                        // Código a ejecutar cuando el temporizador se complete
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts the full-length countdown immediately, before the view is even returned.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) { // Detener el temporizador si está pausado o cancelado
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // When the rest runs out, an optional whistle and spoken name precede emptying the
                // bar and showing M8.
                boolean pito=sharedPref.getBoolean("pito",true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz=sharedPref.getBoolean("voz",true);
                if (voz){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation is resumed here; the countdown waits for the continue button.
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
        // A fragment leaving the foreground flags the countdown so it stops at the next tick.
        isPaused= true;
    }

    /**
     * Swaps the given fragment into R.id.content_main without a back-stack entry, and needs an
     * attached fragment for getActivity().
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
