/*
 * Runs one timed exercise screen of the day's sequence, using exercise slot 02 from Dia17's static
 * fields for its title, description, animation and video, and counting down Dia17.timeSerie
 * seconds. The countdown is controlled through flags, not through a stored timer: pause, info, the
 * arrows and onPause set isPaused or isCanceled, and whichever timer is running cancels itself on
 * its next tick. The continue button starts a fresh timer from the saved timeRemaining. When a
 * timer finishes, or the right arrow is pressed, P3 replaces this screen; the left arrow shows P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every running timer's onTick, so setting either one ends that timer
     * within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Exercise length in seconds, parsed from Dia17.timeSerie; it sets the first timer's length
     * and is also the 100% base for the progress bar.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick; it starts at 0 and becomes the length of the
     * timer the continue button creates.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows slot 02 of Dia17's exercise fields; ejercicioNext takes the slot 03
        // title, which is spoken when moving forward.
        ejercicio = Dia17.ejercicio02;
        desc = Dia17.desc02;
        gif = Dia17.gif02;
        video = Dia17.video02;
        ejercicioNext = Dia17.ejercicio03;

        TextView txtJ1 = view.findViewById(R.id.titulo);
        txtJ1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif string; onStart, onStop, onPause and the buttons
        // then start and stop it.
        Glide.with(this).load(gif).into(gifImageView);

        // Declara las variables como final
        final String title = ejercicio;
        // The info listener reads these copies rather than the fields, so the detail screen gets
        // the values set when the view was created.
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Shows the ic_tool_8 image on the ejer2 indicator and sets its layout height to 100
        // pixels; M3 and M4 do the same to ejer3 and ejer4.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen sets isPaused, so the countdown stops at its next tick
                // and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", description);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);

                startActivity(detailIntent);
            }
        });


        // The voz and pito preferences are read again at each event, so a change takes effect on
        // the next click or finish; both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string; the
        // value is in seconds, so 30 gives a first timer of 30000 ms.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView jugarBtn2 = view.findViewById(R.id.continuar);
        jugarBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming clears both flags and starts a new timer from timeRemaining instead of
                // reusing the old one; pausing at 12400 ms leaves a 12.4 s countdown.
                gifImageView.startAnimation();
                isPaused = false; // Restaura el estado del temporizador
                isCanceled = false; // Restablecer el estado de cancelación

                // Crea un nuevo temporizador con la clase CountDownTimer, utilizando el tiempo restante y la duración del intervalo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full duration still left, in
                            // hundredths: with duration 30, 15000 ms left gives 15000 / 300 = 50,
                            // and the first tick gives about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager is assigned further down in onCreateView, before any click can reach
                // this listener.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // Pause only sets the flag; the running timer keeps the last timeRemaining and
                // cancels itself on its next tick.
                isPaused = true; // Pausa el temporizador
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of later reaching onCountdownFinish.
                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    // Going back speaks the pausa string followed by this screen's own title.
                    ttsManager.initQueue(texto + title);
                }

                // P2 replaces this fragment in content_main.
                loadFragment(new P2());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String titleNext = ejercicioNext;
                    // Going forward speaks the next exercise's title, the same cue that
                    // onCountdownFinish gives.
                    ttsManager.initQueue(texto + titleNext);
                }

                loadFragment(new P3());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Vaciar en sentido antihorario
        textView = view.findViewById(R.id.timer);

        // The TTS helper is created after the listeners are attached; it is used only by the
        // listeners and onCountdownFinish, which run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first timer starts as soon as the view is built, running duration * 1000 ms with a
        // 100 ms tick; it must come after progressBar and textView are found because onTick writes
        // to them.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                    // Shows whole seconds, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the animation restarts when the fragment becomes visible again; the countdown
        // resumes only through the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando la actividad se pausa
        // Leaving the screen, for example to open the detail screen, pauses the countdown the same
        // way the pause button does.
        isPaused = true; // pausar temporizador
    }

    private void onCountdownFinish() {
        // The bar is set to 0 here because progress changes only on ticks, and the last tick can
        // come before the end.
        progressBar.setProgress(0);

        // Order at the end: whistle if pito is on, then the spoken next title if voz is on, then
        // the switch to P3.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String titleNext = ejercicioNext;
            ttsManager.initQueue(texto + titleNext);
        }

        loadFragment(new P3());
    }




    /**
     * Replaces whatever fragment is in the host activity's content_main container; getActivity()
     * supplies the manager, so the fragment must be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }


}
