/*
 * Shows a rest countdown before the exercise in Dia14.ejercicio09, then replaces itself with M9.
 * onCreateView reads that exercise's title, description, gif and video from Dia14, turns
 * Dia14.timePause into milliseconds and starts a timer whose ticks refresh the seconds label, the
 * progress bar and timeRemaining. The isPaused and isCanceled flags are the only signal to a
 * running timer: the pause and info buttons and onPause raise isPaused, and the timer cancels
 * itself on its next tick. Continue starts a new timer from timeRemaining, and back and skip raise
 * both flags before loadFragment swaps in M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, parsed from Dia14.timePause; the tick code also divides by it to scale the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick checks this first: when it is true, the timer cancels and timeRemaining is left at
     * the last displayed value.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused when leaving through back or skip, so the old timer stops touching
     * this view.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds; continue restarts the countdown from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is used only as the text spoken when going back to M8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation; later writes to these static fields do not update this
        // screen.
        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo = Dia14.video09;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills gifImageView from the gif source; the animation is started in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, the icon's opaque pixels take the dark red colour and its transparent area
        // stays transparent.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Establecer el alto en píxeles
        params.height = 100;

        // Effectively-final copies captured by the info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown stops while the detail activity shows the exercise; it resumes
                // only through the continue button.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Both the "voz" and "pito" switches are read with true as the default, so a fresh install
        // speaks and whistles.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempo = Dia14.timePause;
        long countTime = 0;

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here, before
        // any view is wired up.
        duration = Integer.parseInt(tiempo);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. "15" gives 15000 ms for the first countdown.
        countTime = duration*1000;

        ImageView pausar = view.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The timer is not cancelled directly; it sees this flag on its next tick and
                // calls cancel() itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView back = view.findViewById(R.id.left);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the active timer from reaching onFinish and
                // loading M9 after the user has gone back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                M8 nuevoFragmento = new M8();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView skip = view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the countdown early, announces the upcoming exercise and moves to M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                M9 nuevoFragmento = new M9();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time; for example, a pause at 8300 ms gives a new timer
                // of 8300 ms.
                long timeToSend = timeRemaining;
                // Reiniciar el timer aquí
                new CountDownTimer(timeToSend, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused){
                            cancel();
                        }
                        else if (isCanceled) {
                            // Si el temporizador se canceló, salir del método onTick
                            cancel();
                        }
                        else {
                            // Update TextView with seconds remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar with percentage of time remaining
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining milliseconds divided by duration*10 gives a percentage:
                            // for duration 15 and 6000 ms left, 6000 / 150 = 40.
                            progressBar.setProgress(progress);

                            // Recorded on every tick so that any pause can resume from this exact
                            // point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's completion goes straight to M9, without the whistle,
                        // the spoken name or the bar reset done by the first countdown.
                        M9 nuevoFragmento = new M9();
                        loadFragment(nuevoFragmento);
                    }
                }.start();
            }
        });
        // Cuenta atrás de la pausa antes del ejercicio
        new CountDownTimer(countTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused){
                    cancel();
                }
                else if (isCanceled) {
                    // Si el temporizador se canceló, salir del método onTick
                    cancel();
                }
                else {
                    // Update TextView with seconds remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update ProgressBar with percentage of time remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 15 at the start, 15000 / 150 = 100, so the bar begins full and
                    // falls toward 0.
                    progressBar.setProgress(progress);

                    // Latest remaining time, kept for the continue button.
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {
                // Play the sound when the countdown is finished from SoundPool
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

                // Announces the upcoming exercise after the optional whistle, if voice is enabled.
                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Set progress to 0 when the countdown is finished
                progressBar.setProgress(0);

                // The rest ran out, so the screen advances to M9.
                M9 nuevoFragmento = new M9();
                loadFragment(nuevoFragmento);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible again, but the countdown stays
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
        // Sending the app to the background cancels the countdown at its next tick; the user must
        // press continue to go on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is detached, so this must run while it is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the current fragment in content_main; commit queues the transaction to run
        // later rather than at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
