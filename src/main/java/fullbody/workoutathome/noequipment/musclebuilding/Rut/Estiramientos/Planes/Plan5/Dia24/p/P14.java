/*
 * Shows a timed get-ready screen before exercise 15 of Dia24. It reads that exercise's name,
 * description, gif and video from static fields of Dia24, shows the name and animated gif, and
 * counts down Dia24.timePause seconds. Buttons and onPause reach a running timer only through the
 * shared isPaused and isCanceled flags, which each tick checks before cancelling itself. Each tick
 * also updates timeRemaining, so the continue button can start a fresh timer from where the count
 * stopped. The back arrow replaces the screen in content_main with M13; the forward arrow and any
 * finished countdown replace it with M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name holds the preceding exercise's name (Dia24.ejercicio13) and is spoken when
     * going back; the other four describe exercise 14, shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; it also scales the progress
     * value on every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause; a running timer sees it
     * on its next tick, at most about 100 ms later, and cancels itself.
     */
    private boolean isPaused = false; // Variable para controlar el estado del timer
    /**
     * Raised only by the arrow buttons, together with isPaused, so a timer still ticking after
     * navigation cancels instead of touching views or loading another fragment.
     */
    private boolean isCanceled = false; // Variable para controlar el estado del timer
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0; // Variable para controlar el tiempo restante cuando se pausa
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The strings are read once, when the view is created, so later reassignment of Dia24's
        // fields does not reach this screen.
        ejercicio0Name = Dia24.ejercicio13;
        ejercicioName = Dia24.ejercicio14;
        ejercicioDesc = Dia24.desc14;
        ejercicioGif = Dia24.gif14;
        ejercicioVideo = Dia24.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into gifImageView asynchronously; onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 14's icon: SRC_IN keeps the icon's shape but paints it color_rojo_dark,
        // and the height of 100 px is set by editing its layout params before the view is first
        // laid out.
        ImageView imageEjer1 = view.findViewById(R.id.ejer14);
        imageEjer1.setImageResource(R.drawable.ic_ejercicios);
        imageEjer1.setColorFilter(ContextCompat.getColor(  getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjer1.getLayoutParams().height = 100;

        // Final locals captured by the info listener, so the details screen gets the values read
        // above.
        final String titulo2 = ejercicioName,
                desc = ejercicioDesc,
                gif = ejercicioGif,
                video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the title, description, gif and video as extras; the gif and
        // timer are stopped first and stay stopped on return until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();// Pausar la animación del GIF
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer; for example "20" gives 20 seconds.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each fragment instance creates and initialises its own TTSManager, which every spoken
        // prompt below uses.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For 20 seconds this is 20000 ms; the product is computed as an int and widened to long
        // afterwards.
        final long durationCountDown = duration * 1000;// Mult x 1000 por mills

        ImageView info2 = view.findViewById(R.id.pausa);
        // Pause button: stops the gif and raises isPaused, so the timer cancels on its next tick
        // while timeRemaining keeps its last value. The sn_pause prompt goes to TTS only when the
        // "voz" preference is on, and it defaults to true when unset.
        info2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();// Pausar la animación del GIF
                isPaused = true; // Pausar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: raises both flags so the current timer never reaches onFinish, speaks the
        // previous exercise's name and replaces this screen with M13.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;// Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward arrow: stops the timer the same way, speaks exercise 14's name and goes straight
        // to M14 without waiting out the pause.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;// Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment newFragment = new M14();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue: restarts the gif and clears both flags, then starts a new timer of
        // timeRemaining ms rather than resuming the cancelled one.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();// Reanudar la animación del GIF
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                long durationCountDownPause = timeRemaining;

                // Uses the same tick logic as the initial timer, but its onFinish only loads M14,
                // with no whistle, spoken name or progress reset.
                new CountDownTimer(durationCountDownPause, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado
                        } else {
                            long mins = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(mins));
                            int progress = (int) (millisUntilFinished / (duration * 10));//Aqui se determina el progreso del progressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M14();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });


        // Initial countdown over the whole pause, ticking every 100 ms and started as soon as the
        // view is built.
        CountDownTimer yourCountDownTimer = new CountDownTimer(durationCountDown, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado
                } else {
                    // Whole seconds left, truncated: 15400 ms shows 15.
                    long mins = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(mins));
                    // One percent of the pause is duration*10 ms, so the bar value is a
                    // percentage: with 20 seconds, 20000 / 200 = 100 and 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));//Aqui se determina el progreso del progressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            // Natural end of the pause: the whistle plays if "pito" is on, exercise 14's name is
            // spoken if "voz" is on (both default to true), and then the bar is emptied and M14
            // loaded.
            public void onFinish() {
                Fragment newFragment;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                newFragment = new M14();
                loadFragment(newFragment);
            }
        };
        yourCountDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif each time the fragment becomes visible; the timer is not restarted here.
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
        gifImageView.stopAnimation();// Pausar la animación del GIF
        // Leaving the foreground stops the countdown on its next tick; after resuming it stays
        // stopped until continue is tapped.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment. The transaction is not
        // added to the back stack, so Back does not return here, and getActivity() must be
        // non-null, meaning the fragment is still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
