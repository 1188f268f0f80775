/*
 * Runs a timed exercise step with no forward step. It shows the title and GIF from the Dia17
 * fields ending in 15 and counts down Dia17.timeSerie seconds. It uses the same pause and resume
 * scheme as the other steps: isPaused and isCanceled make a running timer cancel itself on its
 * next tick, and timeRemaining holds where continue restarts. The right arrow is hidden, so the
 * step ends either by going back to a P15 or by the countdown reaching zero. At zero,
 * onCountdownFinish shows and speaks the end string and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises.MFinal;

public class M15 extends Fragment {

    /**
     * Seconds-remaining label; it is assigned before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds parsed from Dia17.timeSerie; it sets the timer length and the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, the back button and onPause; cleared only by continue. A timer
     * that sees either flag cancels itself on that tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last unpaused tick's milliseconds left; 0 until the first one.
     */
    private long timeRemaining = 0;

    /**
     * There is no ejercicioNext here, because nothing follows this exercise except MFinal.
     */
    String ejercicio,desc,gif,video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);








        ejercicio = Dia17.ejercicio15;
        desc = Dia17.desc15;
        gif = Dia17.gif15;
        video = Dia17.video15;

        TextView ejercicioView = view.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif string's target into the GifImageView; the lifecycle methods and the
        // buttons start and stop it.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Value copies passed as extras by the info listener.
        String ej = ejercicio,des = desc,gi = gif,vi = video;
        ImageView imagenView = view.findViewById(R.id.ejer15);

        // Gives indicator ejer15 the ic_tool_8 icon and sets its height to 100 pixels on its
        // existing layout params.
        imagenView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout Next = view.findViewById(R.id.info);
        // Freezes the countdown, then opens DetailActCls with the keys titulo, desc, gif and
        // video; continue must be pressed after returning.
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", ej);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });



        // registros de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Dia17.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();


                // Clearing the flags lets the timer created below tick; an earlier self-cancelled
                // timer is not revived.
                isPaused = false;
                isCanceled = false;

                // reinicio el countdown con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == false && !isCanceled){
                            // Truncating division: 4200 ms left displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450: 45000 ms gives 100 and 22500 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante cuando se pausa el contador
                            timeRemaining = millisUntilFinished;
                        } else {
                            // timeRemaining keeps the last unpaused value, so continue resumes
                            // from there.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // "voz" defaults to true, so the resume prompt plays unless it is stored as false.
                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(VeVo);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(VeVo);
                }
                // The running timer picks up this flag on its next tick and cancels itself.
                isPaused = true;
            }
        });




        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the transaction, so this timer cannot reach
                // onCountdownFinish and load MFinal after the back navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.pausa);
                    String ejercicioee = ejercicio;
                    // Speaks the pausa string followed by the current exercise name.
                    ttsManager.initQueue(VeVo + ejercicioee);
                }
                loadFragment(new P15());


            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Hiding the right arrow leaves the timer and the back button as the only ways out; no
        // listener is attached to it.
        next.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the fill drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // tts initialization
        ttsManager = new TTSManager();
        // The listeners read the ttsManager field assigned here, and they can only fire after
        // onCreateView returns.
        ttsManager.init(getContext());

        // initialize countdown
        int time_seg = duration * 1000;
        // The first countdown runs the full duration, for example 45 s becomes 45000 ms, and
        // starts at view creation.
        new CountDownTimer(time_seg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante cuando se pausa el contador
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on becoming visible; the countdown stays as it was.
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
        // Detener el GIF animado aquí
        gifImageView.stopAnimation();
        // Coming back from DetailActCls or another app leaves the countdown paused until continue.
        isPaused = true;
    }

    /**
     * Unlike the other steps, it shows the end string in the timer label and stops the GIF. It
     * then whistles if "pito" is on and speaks the end string if "voz" is on, both defaulting to
     * true, before loading MFinal.
     */
    private void onCountdownFinish() {
        // progressbar a 0
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // text to speech
        if (sharedPref.getBoolean("voz", true)) {
            String VeVo = getResources().getString(R.string.end);
            ttsManager.initQueue(VeVo);
        }
        loadFragment(new MFinal());
    }

    /**
     * Requires an attached activity for getActivity(). commit schedules the swap of
     * R.id.content_main rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
