/*
 * Shows the pause countdown before the exercise held in Dia06ActTime.ejercicio09, with its name,
 * its GIF and a link to its details, all taken from static fields of Dia06ActTime. A countdown of
 * timePause seconds starts in onCreateView. Its ticks drive the timer label and a reversed
 * progress bar and save the time left in timeRemaining. At the end it may whistle and announce the
 * name, then loads M9. All timers and buttons share isPaused and isCanceled: either flag makes a
 * running timer cancel itself on its next tick, and continue clears them and starts a fresh timer
 * from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment{

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name from Dia06ActTime.ejercicio08, announced only when the back arrow returns to M8.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia06ActTime.timePause. It gives the starting milliseconds and also
     * divides every tick's progress, so it has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, forward and onPause; only the continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left over after the fragment is replaced cancels
     * itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent unpaused tick. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name serves only the back announcement; the rest describe the
        // exercise that follows this pause.
        ejercicio0Name=Dia06ActTime.ejercicio08;
        ejercicioName = Dia06ActTime.ejercicio09;
        ejercicioDesc = Dia06ActTime.desc09;
        ejercicioGif = Dia06ActTime.gif09;
        ejercicioVideo = Dia06ActTime.video09;


        // EJERCICIO NOMBRE EN LA PARTE SUPERIOR DE LA TARJETA
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts gif09 into the GIF view, and onStart starts the animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);





        //////CAMBIANDO IMAGEN Y COLOR
        ImageView myImageView=rootView.findViewById(R.id.ejer9);
        // Highlights slot ejer9 with the exercise icon tinted dark red; SRC_IN recolours the icon
        // while keeping its shape.
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        myImageView.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);

        // cambiando tamaño
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        // A pixel height set on the existing params object, applied at the view's next layout
        // pass.
        params.height = 100;



        // The click listener captures these locals with the values the fields hold at this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // CUANDO ENTRA PARA VER MAS DE LA DESCRIPCION


        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen leaves the countdown paused. After returning, only continue
                // resumes it.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                // pasar datos extras
                i.putExtra("titulo", titu); // pasar con este id
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        //CAMBIANDO EL TEXTO DE PAUSO
        TextView textViewTitulo = rootView.findViewById(R.id.textPausa);
        textViewTitulo.setText(R.string.preparate);


        // "voz" and "pito" default to true when never stored, so voice and whistle start enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Invertir la barra de progreso (- final a inicial)
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Inicializar el reproductor de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting milliseconds; for example, "45" gives 45000.
        long milisDesde=duration*1000;

        /////////// CUNTA REGRESIVA //////////////
        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops itself on its next tick; the spoken pause phrase only
                // depends on the voice switch.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {

                    String ttsguarda = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsguarda);
                }
            }
        });

        final ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                // Both flags halt any running timer before the screen changes. Then the previous
                // exercise is announced and M8 loaded.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicio0Name;
                    ttsManager.initQueue(quest);
                }
                loadFragment(new M8());
            }
        });

        final ImageView adelante=rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                // Like the back arrow, but it announces the coming exercise and jumps straight to
                // M9.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicioName;
                    ttsManager.initQueue(quest);
                }
                loadFragment(new M9());
            }
        });

        final ImageView continuair=rootView.findViewById(R.id.continuar);
        continuair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String ttsguarda = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsguarda);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Continues from the stored time, which is 0 if the first timer never ticked
                // unpaused.
                long fast=timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(fast, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0 to 100. With duration 45 the divisor is 450,
                            // so 45000 ms gives 100 and 9000 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está en pausa o cancelado
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M9 without whistle or announcement.
                        loadFragment(new M9());
                    }

                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(milisDesde, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set ends this timer, and timeRemaining keeps its
                // last unpaused value.
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the announcement each depend on their own switch, and then M9 is
                // shown.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicioName;
                    ttsManager.initQueue(quest);
                }

                // Empties the bar before the replacement.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }


        };
        countDownTimer.start();


        return rootView;
    }


    @Override
    public void onStart() {
        // The GIF restarts on visibility, but isPaused is left untouched.
        super.onStart();
        // Iniciar el GIF cuando la Activity es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando la Activity ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando la Activity ya no es visible
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown as well, so it cannot swap fragments while
        // hidden.
        isPaused = true;

    }


    /**
     * Swaps the given fragment into R.id.content_main of the host activity. It relies on the
     * fragment still being attached, because getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit queues the transaction instead of running it immediately.
        ft.commit();
    }


}
