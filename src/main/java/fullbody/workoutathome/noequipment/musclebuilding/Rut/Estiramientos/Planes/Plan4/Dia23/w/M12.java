/*
 * Runs one timed exercise step: it shows exercise 12's title, animation and details from the
 * static fields in Dia23, counts down Dia23.timeSerie seconds, then moves to the P13 fragment. A
 * 100 ms tick updates the seconds label and progress bar and keeps timeRemaining current. Pause,
 * info, the arrows and onPause only set isPaused or isCanceled, and the timer cancels itself at
 * the next tick after seeing them. The resume button starts a fresh timer from timeRemaining.
 * Screen changes go through loadFragment, and spoken and whistle cues follow the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Must be positive, because it sets the first timer's length and is part of the progress
     * divisor.
     */
    private int duration; // segundos
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; it only takes effect at the next 100 ms
     * tick.
     */
    private boolean isPaused = false; //p métodos cerrados, hay que declarar global
    /**
     * Only the arrows set this flag and only the resume button resets it.
     */
    private boolean isCanceled = false; //p métodos cerrados, hay que declarar global
    /**
     * Zero until the first tick, then the last remaining time seen by a running tick.
     */
    private long timeRemaining = 0; // variables para contar el tiempo restante en pausa
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Re-read on each view creation; the title of exercise 13 is kept for announcing the next
        // step.
        ejercicio = Dia23.ejercicio12;
        desc = Dia23.desc12;
        gif = Dia23.gif12;
        video = Dia23.video12;
        ejercicioNext = Dia23.ejercicio13;

        TextView itemTitulo = (TextView) view.findViewById(R.id.titulo);
        itemTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The image source is the gif string, loaded with this fragment as the request's lifecycle
        // owner.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener to capture.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer12);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 pixels in the layout params before the view is laid out.
        imagen.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isPaused cancels the timer at its next tick while the detail activity is open;
                // it stays stopped afterwards until the resume button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        // obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for non-integer text; it must be set before the timer at
        // the end of this method.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // iniciar gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Starts from the saved value, e.g. 4100 ms left at pause resumes at 4100. Before
                // the first tick this is 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flag check precedes the updates, so the saved time is not
                        // overwritten once stopped.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left, e.g. duration 45 gives divisor 450: 45000 ms gives
                            // 100, 9000 gives 20, 449 gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hace una pausa del gif
                gifImageView.stopAnimation();

                // leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }

                // The animation stops now; the countdown stops on its next tick.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags keeps this timer from reaching onFinish and loading P13 after
                // the user has left.
                isPaused = true;
                isCanceled = true;

                // leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    String str2 = ejercicio;
                    // The two strings are joined without a separator.
                    ttsManager.initQueue(str+str2);
                }

                // Goes to P12, which carries the same number as this exercise.
                P12 fragmentClass = new P12();
                loadFragment(fragmentClass);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    String str2 = ejercicioNext;
                    ttsManager.initQueue(str+str2);
                }

                // Same target as when the countdown ends.
                P13 fragmentClass = new P13();
                loadFragment(fragmentClass);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set; none of them can fire before this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // iniciar temporizador
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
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
        // Acciones a realizar cuando se inicia el Fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Acciones a realizar cuando se detiene el Fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acciones a realizar cuando se pausa el Fragment
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown at its next tick, with no automatic resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly, since the last tick may have left a small value.
        progressBar.setProgress(0);

        // emitir sonido con pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // leer en voz alta
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            String str2 = ejercicioNext;
            ttsManager.initQueue(str+str2);
        }

        // Completing this step always moves to P13.
        P13 fragmentClass = new P13();
        loadFragment(fragmentClass);

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. It swaps R.id.content_main with no back stack entry, so
        // Back does not return here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
