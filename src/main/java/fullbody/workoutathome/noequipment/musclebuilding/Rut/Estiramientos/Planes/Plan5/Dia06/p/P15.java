/*
 * Runs the pause screen that leads into the exercise stored in Dia06.ejercicio15. onCreateView
 * copies that exercise's name, description, gif and video from Dia06, shows the gif and starts a
 * countdown of Dia06.timePause seconds that updates a number and a reversed progress bar every 100
 * ms. The flags isPaused and isCanceled are set by the detail, pause, back and forward buttons and
 * by onPause, and a running timer cancels itself on its next tick when either is true. The
 * continue button clears both and starts a new timer from timeRemaining. A finished countdown or
 * the forward button loads M15, and the back button loads M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M15;

/**
 * Takes no constructor arguments, since everything it shows is read from Dia06 in onCreateView;
 * onStart, onStop and onPause rely on gifImageView having been assigned there.
 */
public class P15 extends Fragment {

    // Pausendauer in Sekunden
    private int duration;

    /**
     * Shows the whole seconds left, millisUntilFinished / 1000, on each active tick.
     */
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Read for the voz and pito switches, which gate the spoken prompts and the whistle and count
     * as on when never set.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    /**
     * Both timers and all buttons share these flags: a tick that sees either one true cancels its
     * own timer, so setting one halts the countdown within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    // Anfangszeit ist Null
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name takes the exercise before, ejercicio14, which the back button speaks; the
        // other fields describe ejercicio15, the one announced on forward or when the pause ends.
        ejercicio0Name = Dia06.ejercicio14;
        ejercicioName = Dia06.ejercicio15;
        ejercicioDesc = Dia06.desc15;
        ejercicioGif = Dia06.gif15;
        ejercicioVideo = Dia06.video15;


        TextView bodytwo = root.findViewById(R.id.titulo);
        bodytwo.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // setear el icono/imagen... Ver layout Container
        int setIcono = R.drawable.ic_ejercicios;
        // Highlights the ejer15 entry of the layout with the exercise icon tinted dark red; the
        // height of 100 is in pixels, as LayoutParams.height is.
        ImageView imgV = root.findViewById(R.id.ejer15);
        imgV.setImageResource(setIcono);
        imgV.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imgV.getLayoutParams().height = 100;


        //retornar como variable como string y poder usarlo en otras partes
        final String titu = ejercicioName;
        // These final copies, with titu above, are what the detail listener captures and passes
        // on.
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;

        final String videoUrl = ejercicioVideo;


        // Detail Button
        LinearLayout detail = (LinearLayout) root.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animation unterbrechen
                gifImageView.stopAnimation();

                // Halts the countdown while the detail screen is open; only the continue button
                // clears the flag again.
                isPaused = true;

                // Activity nueva und asignar valores...
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);

                intent.putExtra("video", videoUrl);

                startActivity(intent);

            }
        });






        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // definir cual es el tiempo... Timer|segundos/duration
        duration = Integer.parseInt(Dia06.timePause);



        // Progress values depend on duration, parsed above by Integer.parseInt, which throws
        // NumberFormatException when Dia06.timePause is not a plain integer.
        progressBar = root.findViewById(R.id.progressBar);
        // Umdrehen, damit der Fortschritt in die andere Richtung läuft
        progressBar.setRotation(180);


        textView = root.findViewById(R.id.timer);


        // Texto to Speech initialisieren
        ttsManager = new TTSManager();
        // One TTSManager is set up here and reused: every prompt below hands its text to
        // initQueue.
        ttsManager.init(getContext());



        // Gesamtdauer in Millisekunden
        final long begin = duration * 1000;



        // Pause Button
        ImageView imageViewPlayPause = root.findViewById(R.id.pausa);
        imageViewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animation (Gif) unterbrechen
                gifImageView.stopAnimation();

                // Only the flag changes; timeRemaining keeps the last tick's value, which continue
                // resumes from.
                isPaused = true;

                // Texto to Speech modus... que agregar
                if (sharedPref.getBoolean("voz", true)) {
                    String say_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say_pause);
                }
            }
        });


        // RollBack... Return Button ( << )
        ImageView rollbackView = root.findViewById(R.id.left);
        rollbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags stops the running timer at its next tick as this screen is
                // left for M14, after the previous exercise's name is spoken if voz is on.
                isCanceled = true;

                // Texto to Speech modus... que agregar
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicio0Name;
                    ttsManager.initQueue(textName);
                }

                // Zurück zur vorherigen Übung
                Fragment fragmentZurück = new M14();
                loadFragment(fragmentZurück);

            }
        });


        // Forward... Proceed Button ( >> )
        ImageView forwardView = root.findViewById(R.id.right);
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Skips the rest of the pause: the timer stops at its next tick and M15 is loaded
                // at once, announced by the upcoming exercise's name.
                isCanceled = true;

                // Texto to Speech modus... que agregar
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicioName;
                    ttsManager.initQueue(textName);
                }

                // Weiter zur Übung
                Fragment fragmentForward = new M15();
                loadFragment(fragmentForward);

            }
        });


        // Continue Button ( > )
        ImageView continueView = root.findViewById(R.id.continuar);
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Texto to Speech modus... que agregar
                if (sharedPref.getBoolean("voz", true)) {
                    String contWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contWeiter);
                }

                // Animation (Gif) starten
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining, the milliseconds left at the last active tick; it is
                // still 0 if no tick has run yet.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // Timer anhalten
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fortschritt aktualisieren
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // remaining Zeit neu angeben
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M15 without the
                        // whistle or the spoken name.
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Countdown über die gesamte Pausendauer
        new CountDownTimer(begin, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    // Timer anhalten
                    cancel();
                } else {
                    // With duration 20 the timer starts at 20000 ms; at 5000 ms left the text
                    // shows 5000 / 1000 = 5 and the bar 5000 / (20 * 10) = 25, so the progress
                    // falls from about 100 to 0 over the pause.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Fortschritt aktualisieren
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Storing each active tick lets continue start a new timer where this one
                    // stopped.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // play whistle when count down is finished
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Texto to Speech modus... que agregar
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicioName;
                    ttsManager.initQueue(textName);
                }


                // Clears what the last tick left, e.g. 400 ms left with duration 20 leaves 400 /
                // 200 = 2.
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        }.start();



        return root;


    }


    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop stops it again.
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
        // Leaving the screen halts the countdown, and since only the continue button clears
        // isPaused, the timer stays stopped on return until it is pressed.
        isPaused = true;

    }


    // Ersetzt das Fragment im Container ( R.id.content_main )
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main without adding to the back stack; commit
        // schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
