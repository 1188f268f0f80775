/*
 * Runs the timed screen for the index-15 entries of Dia22, which have no following exercise. Its
 * right button is hidden, and a finished countdown leads to MFinal. The countdown starts in
 * onCreateView for Dia22.timeSerie seconds. The timers, buttons and lifecycle callbacks coordinate
 * through isPaused, isCanceled and timeRemaining: flags set by clicks make the running timer
 * cancel itself on its next tick, and continuar starts a new timer from the remaining time. The
 * left button returns to P15, and onCountdownFinish shows and speaks the end text before switching
 * fragments.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pausa, left and onPause. Every tick checks it, and the timer cancels itself
     * once it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left here, because the right button is hidden. It stops the timer before the
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last counted tick. continuar restarts from it, and it is 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds from Dia22.timeSerie. It must be a positive integer, or parseInt throws or the
     * progress division by duration*10 fails.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * There is no next-exercise title, since nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

        //nombre de ejercicio actual
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //render gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF source in gif into the GifImageView, whose animation onStart and onStop
        // control.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final locals, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        //imagen de ejercicio actual
        ImageView i = view.findViewById(R.id.ejer15);
        i.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams iParam = i.getLayoutParams();
        // Sets the icon height to 100 pixels, applied at the view's first layout.
        iParam.height = 100;

        //info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, and continuar is needed afterwards.
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", g);
                mIntent.putExtra("video", v);
                startActivity(mIntent);
            }
        });

        // Speech and whistle are on unless their preferences ('voz', 'pito') are explicitly false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duración de ejercicio en segundos
        duration = Integer.parseInt(Dia22.timeSerie);

        //Ímagen de continuar - ejecura cuenta atrás de ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared first so the new timer's first tick does not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //cuenta atrás de ejercicio - al finalizar pasa a la pantalla final
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only counted ticks update the display and timeRemaining, so a resume
                        // continues from the last value shown.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0–100. For duration 40, duration*10 is 400, so 40000 ms gives
                            // 100, 10000 ms gives 25 and 399 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself here, on the first tick after a flag is
                            // set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView but before any click can run.
                    ttsManager.initQueue(mText);
                }
            }
        });

        //Ímagen - pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

                // The running timer stops at its next tick, and timeRemaining keeps the point to
                // resume from.
                isPaused = true;
            }
        });

        //imágen izquierda - vuelve a la pausa del ejercicio actual
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags stop this fragment's timer so it does not reach onCountdownFinish
                // after the replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    // The pause string is joined directly to the title, with no separator.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P15());
            }
        });

        //último ejercicio - sin botón de siguiente
        ImageView right = view.findViewById(R.id.right);
        // Hiding the right button leaves the countdown finishing, or the left button, as the only
        // ways forward or back.
        right.setVisibility(View.GONE);

        //progrees bar - cuenta atrás
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar so it drains from the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must be ready before the first timer starts, since onCountdownFinish uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //cuenta atrás - al finalizar llama método
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first run starts at once with duration*1000 ms (40 seconds gives 40000) and 100 ms
        // ticks.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment becomes visible again, without restarting the
        // countdown.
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

        // Going to the background stops the countdown until continuar is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The end text replaces the seconds display and the GIF stops, so the screen reads as
        // finished before it is switched.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks only the end string, since there is no next exercise to name.
            String pausa = getResources().getString(R.string.end);

            ttsManager.initQueue(pausa);
        }

        // Replaces this screen with MFinal.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The replacement is
        // not added to the back stack and runs when the commit executes.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
