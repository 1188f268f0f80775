/*
 * Shows the countdown screen that leads into exercise entry 12 of Dia06. It copies that entry's
 * name, description, GIF and video from static fields on Dia06, then runs a countdown of
 * Dia06.timePause seconds that refreshes a text timer and a progress bar every 100 ms. All button
 * handlers and timers share the isPaused and isCanceled flags and timeRemaining. Pause and info
 * set isPaused, resume starts a new timer from timeRemaining, and back or next cancel and swap in
 * M11 or M12. When a countdown finishes, loadFragment replaces this fragment with M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * ejercicio0Name holds the previous entry's name (Dia06.ejercicio11), which is spoken when
     * going back; the other four describe entry 12 and feed the title, the GIF and the detail
     * screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Shared by every click handler and both countdown timers; a timer only reads them on its next
     * tick, so a change takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a running tick; the resume button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields on Dia06, so those must be filled before this fragment's view is
        // created.
        ejercicio0Name = Dia06.ejercicio11;
        ejercicioName = Dia06.ejercicio12;
        ejercicioDesc = Dia06.desc12;
        ejercicioGif = Dia06.gif12;
        ejercicioVideo = Dia06.video12;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Acceder al icono por su Id y cambiar su color en tiempo de ejecución
        ImageView iconoInfo = view.findViewById(R.id.ejer12);
        iconoInfo.setImageResource(R.drawable.ic_ejercicios);
        iconoInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so the enlarged red
        // icon for step 12 needs no requestLayout call.
        iconoInfo.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // titulo, desc, gif and video are local copies because the anonymous listener can only
        // capture effectively final locals.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return except the resume button.
                isPaused = true;

                Intent launchNewIntent = new Intent(getContext(), DetailActCls.class);
                launchNewIntent.putExtra("titulo", titulo);
                launchNewIntent.putExtra("desc", desc);
                launchNewIntent.putExtra("gif", gif);
                launchNewIntent.putExtra("video", video);
                startActivity(launchNewIntent);
            }
        });

        TextView textButton = view.findViewById(R.id.textPausa);
        textButton.setText(R.string.preparate);

        // Init sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; parseInt throws NumberFormatException if Dia06.timePause
        // is not a plain integer string.
        duration = Integer.parseInt(Dia06.timePause);

        // Spin bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);

        //Init textview
        textView = view.findViewById(R.id.timer);

        // Init text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown time in milliseconds
        long startTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Implementar onclick que detenga el hilo
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last value shown.
                isPaused = true;

                // Tts button pause
                if (sharedPref.getBoolean("voz", true)){
                    String prepare = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prepare);
                }
            }
        });

        //Atrás
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // updating views after the swap to M11.
                isCanceled = true;
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    // The entry-11 name is announced because navigation goes back to M11.
                    String descanso = ejercicio0Name;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M11());
            }
        });

        // Saltar al siguiente ejercicio
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    String descanso = ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M12());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        // Implementar onclick que reanude el hilo

        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //TTS resume button
                if (sharedPref.getBoolean("voz", true)){
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                long timeRemain = timeRemaining;
                // A new timer is created because the earlier one cancelled itself; its onFinish
                // goes straight to M12 without the whistle or spoken name that the first timer
                // gives.
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            // Integer division truncates, so 9999 ms shows "9" and the final
                            // second shows "0".
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);
                            // Update progress bar position based on timer status
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }}.start();
            }
        });

        // Begin the countdown timer
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer: update only while running, otherwise stop
                // this timer; nothing outside ever calls cancel.
                if (!isPaused && !isCanceled){
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    // Update progress bar position based on timer status
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                //Sound whistle final
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, and the preference
                    // counts as on when the key is absent.
                    SoundPool.playWhistle(getContext());
                }
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    String descanso = ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                // Zeroed explicitly because the last tick can leave a small positive value, such
                // as 1 for 150 ms with duration 10.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; after onPause the countdown stays stopped until resume is
        // tapped.
        super.onStart();
        // Codigo para ejecutar el gif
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
        // Setting the flag when the fragment leaves the foreground makes the timer cancel itself
        // at its next tick rather than count down in the background.
        isPaused = true;
    }

    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // Replace fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in content_main; commit schedules the swap rather than
        // doing it at once, and getActivity() is null once the fragment is detached.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
