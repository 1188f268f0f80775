/*
 * Shows one timed exercise screen using the fifteenth set of static exercise fields (title,
 * description, gif, video) on Ent11Activity, and counts down the number of seconds in
 * Ent11Activity.timeSerie. A countdown started in onCreateView updates the seconds text, the
 * progress bar and timeRemaining on each 100 ms tick. The info, pause and back controls and
 * onPause set isPaused or isCanceled, and the running countdown cancels itself on its next tick
 * when it sees either flag. The continue button starts a fresh countdown from timeRemaining. When
 * a countdown finishes, onCountdownFinish gives the optional whistle and spoken end message and
 * replaces the screen with MFinal; the back control replaces it with P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. Every tick also uses it to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Stop flags shared by every countdown this screen starts; each tick reads them, and either
     * one being true makes that countdown cancel itself. Only the back control sets isCanceled,
     * and the continue button clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not stopped; the continue button restarts
     * from this value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read once, here, so their values at view creation are the ones
        // this screen shows and sends to the detail screen.
        ejercicio = Ent11Activity.ejercicio15;
        desc = Ent11Activity.desc15;
        gif = Ent11Activity.gif15;
        video = Ent11Activity.video15;

        // Título
        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These local copies are the values the info listener below captures, fixed at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer15 icon gets the ic_tool_8 drawable, and a height of 100 pixels is written into
        // its existing layout params object.
        ImageView iconoImageView = view.findViewById(R.id.ejer15);
        iconoImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconoImageView.getLayoutParams();
        params.height = 100; // Altura en píxeles

        // Icono info - Abrir Detalle
        LinearLayout info = view.findViewById(R.id.info);
        // Establece un OnClickListener para el botón
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the gif and sets isPaused, so the countdown
                // cancels on its next tick. When the user comes back, onStart restarts the gif but
                // not the timer; only the continue button does that.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crea un Intent para abrir un layoutDetalle y configurar los extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds, such as "30"; any other text makes
        // parseInt throw NumberFormatException while the view is being built.
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        // Icono Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts, so its first tick is not
                // cancelled at once.
                isPaused = false;
                isCanceled = false;

                // The new countdown resumes from the stored remainder, for example 12400 ms after
                // a pause with 12.4 s left, so the text and bar carry on from that point.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detener el temporizador si está en pausa o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Dividimos entre duration * 10 para obtener el progreso en porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken prompts play only when the "voz" preference is on, and it counts as on
                // when the key has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        // Icono Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        // botón izquierda tool back - Abrir Pausa
        ImageView iconoLeft = view.findViewById(R.id.left);
        iconoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown on its next tick before P15 takes over
                // content_main. The spoken text is the pausa string directly followed by the
                // exercise title.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String orejercicio = ejercicio;
                    ttsManager.initQueue(pause+orejercicio);
                }
                loadFragment(new P15());
            }
        });

        // Ocultar Tool Next
        ImageView iconoRight = view.findViewById(R.id.right);
        // The forward control is hidden here, so reaching MFinal depends on a countdown finishing.
        iconoRight.setVisibility(View.GONE);

        // Progreso Barra Temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as its value falls, the fill shrinks from the other
        // side.
        progressBar.setRotation(180);

        // Texto Temporizador
        textView = view.findViewById(R.id.timer);

        // The speech manager is created after the listeners are attached; it is used only from
        // them and from onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example a duration of 30 gives 30000.
        long millisInFuture = duration * 1000;

        // Cuenta regresiva
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el temporizador si está en pausa o cancelado
                } else {
                    // Integer division truncates, so with 29950 ms left the text reads 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the divisor is 300, so 30000 ms left gives 100 and 15000 ms
                    // gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Dividimos entre duration * 10 para obtener el progreso en porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground sets isPaused, so the countdown cancels on its next tick. Nothing
        // here restarts it; the continue button resumes from timeRemaining.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches its end. It empties the bar, shows the end text and stops the
     * gif. Then it plays the whistle ("pito") and the spoken end message, each on by default, and
     * finally replaces this screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Pito al final
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz al final
        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.end);
            ttsManager.initQueue(ejercicio);
        }

        // Cargar el siguiente fragmento
        Fragment mfinal = new MFinal();
        loadFragment(mfinal);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main in the host activity. getActivity() is
        // dereferenced directly, so this must run while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
