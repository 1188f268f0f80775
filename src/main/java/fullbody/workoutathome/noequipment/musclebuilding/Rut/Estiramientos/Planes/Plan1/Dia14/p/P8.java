/*
 * Runs a rest countdown before the exercise named in Dia14.ejercicio08, then hands over to the M8
 * fragment. onCreateView copies that exercise's data from Dia14's static fields, parses
 * Dia14.timePause as seconds and starts a countdown whose ticks update the timer text, the
 * progress bar and timeRemaining. Pausing, opening the info screen and onPause only stop the gif
 * and raise isPaused; the running timer notices the flag on its next tick and cancels itself. The
 * continue button starts a fresh timer from timeRemaining, while back and skip raise both flags
 * and swap in M7 or M8 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M8;

public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia14.timePause; it also scales the progress value computed on
     * every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked at the start of every tick: once true, the running timer calls cancel() on its next
     * tick, so timeRemaining keeps the last value shown.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by back and skip, so no timer keeps writing to this view after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; the continue button starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only by the back button, before M7 is loaded.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once, when the view is created, so a later change to Dia14's fields
        // does not reach a screen that is already shown.
        ejercicio0Name = Dia14.ejercicio07;
        ejercicioName = Dia14.ejercicio08;
        ejercicioDesc = Dia14.desc08;
        ejercicioGif = Dia14.gif08;
        ejercicioVideo = Dia14.video08;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into gifImageView; the animation itself is started in
        // onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Establecer el alto en píxeles
        params.height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping the gif and raising isPaused halts the countdown while the detail
                // activity is open; after returning, the user must press continue to resume it.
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

        // The default preferences hold the "voz" (voice) and "pito" (whistle) switches; every read
        // uses true as the default, so both are on until stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempo = Dia14.timePause;
        long countTime = 0;

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(tiempo);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first countdown; for example "30" gives 30000
        // ms.
        countTime = duration*1000;

        ImageView pausar = view.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining still holds the value from the tick before.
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
                // Both flags go up before the fragment is replaced, so the active timer cancels
                // instead of later firing onFinish and loading M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                M7 nuevoFragmento = new M7();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView skip = view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown as back does, speaks the upcoming exercise name and jumps
                // straight to M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                M8 nuevoFragmento = new M8();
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

                // Clearing both flags lets the new timer's ticks run; they have to be cleared
                // before start, because the first tick checks them.
                isPaused = false;
                isCanceled = false;
                // The new timer counts from the saved remaining time; for example, if the pause
                // came at 12400 ms, it counts down from 12400.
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
                            // Remaining milliseconds divided by duration*10 gives a percentage.
                            // For duration 30 with 15000 ms left, 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Saved on every tick, so a later pause can resume from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer finishes it loads M8 directly, without the
                        // whistle, the voice announcement or resetting the bar that the first
                        // countdown's onFinish does.
                        M8 nuevoFragmento = new M8();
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
                    // Same scale as in the resumed timer: with duration 20 and 20000 ms left,
                    // 20000 / 200 = 100, so a full bar at the start.
                    progressBar.setProgress(progress);

                    // Keeps the latest value so the continue button can restart from it.
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {
                // Play the sound when the countdown is finished from SoundPool
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

                // After the optional whistle, the upcoming exercise's name is spoken if voice is
                // enabled.
                if (sharedPref.getBoolean("voz",true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Set progress to 0 when the countdown is finished
                progressBar.setProgress(0);

                // The countdown ran to the end, so the screen moves on to M8.
                M8 nuevoFragmento = new M8();
                loadFragment(nuevoFragmento);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif after onStop; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground cancels the countdown at its next tick; it does not resume by
        // itself when the fragment comes back.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, including this one, and puts the
        // new fragment there; commit schedules the transaction rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
