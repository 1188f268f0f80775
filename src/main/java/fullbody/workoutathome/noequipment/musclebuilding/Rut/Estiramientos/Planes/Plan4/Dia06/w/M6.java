/*
 * Runs one timed exercise step, reading step six's name, description, GIF and video, step seven's
 * name and the shared series length from static fields of Dia06. A 100 ms countdown is started
 * when the view is built. Pause, info, continue, the two navigation buttons and onPause steer it
 * only through the isPaused and isCanceled flags, which each timer checks on every tick before
 * cancelling itself. timeRemaining keeps the last unpaused tick so that continue can build a new
 * timer from it. onCountdownFinish plays the optional whistle and speech and replaces this
 * fragment with a new P7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds from Dia06.timeSerie. The progress formula divides by ten
     * times this, so it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A timer that sees either flag cancels itself. Pause, info, onPause and navigation set
     * isPaused, only navigation sets isCanceled, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick. Resuming restarts from here, so up to 100
     * ms of the pause moment can be counted again.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values for step six and the name of step seven, read from static fields that Dia06 must
        // have filled before this fragment's view is created.
        ejercicio = Dia06.ejercicio06;
        desc = Dia06.desc06;
        gif = Dia06.gif06;
        video = Dia06.video06;
        ejercicioNext = Dia06.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa y carga el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF named by gif into the view. Playback is switched on and off
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Locals read later by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Sets ejer6's image to ic_tool_8 and its layout height to 100 pixels by changing the
        // existing layout params object.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams a5 = ejer6.getLayoutParams();
        a5.height = 100;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Viewing details pauses the step. The GIF halts at once, and the timer cancels on
                // its next tick with timeRemaining kept for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes the current exercise to DetailActCls under the extra keys titulo, desc,
                // gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        // ------------------------------------------

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a timeSerie that is not a plain
        // integer.
        duration = Integer.parseInt(Dia06.timeSerie);

        // Configuración de botones
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancelled CountDownTimer is not reused. Continue clears both flags and then
                // creates a new timer from timeRemaining, so its first tick does not cancel it.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador de retroceso desde "timeRemaining"
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage left. With duration 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Announces resuming unless voz is stored as false. ttsManager is non-null by now,
                // since it is assigned before onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag is raised. The running timer cancels itself at its next tick, up
                // to 100 ms later, and skips updating the label, bar and timeRemaining.
                isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the timer before replacing the fragment keeps its onFinish from later
                // loading P7 after the user has already left.
                isPaused = true;
                isCanceled = true;

                // Bound to the view with id left. It speaks pausa plus the current exercise's name
                // and loads a new P6.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa2 = getResources().getString(R.string.pausa);
                    String suma = pausa2 + ejercicio;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new P6());

            }
        });
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // Bound to the view with id right. It speaks pausa plus step seven's name and
                // loads a new P7, as onCountdownFinish does.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String suma = pausa + ejercicioNext;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new P7());

            }
        });
        //------------------------------------------------------------------------------------------------
        // Configuración de ProgressBar y Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees so that its decreasing value is drawn from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The one TTSManager behind all speech in this fragment, initialised with the fragment's
        // context before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 45 becomes 45000.
        int durationInMillis = duration * 1000;

        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division, so 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para reanudar más tarde
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The step begins counting as soon as the view exists.
        timer.start();

        return view;
    }

    // Onstart
    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. The timer stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }
    // onStop
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }
    // onPause
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Going to the background pauses the countdown through the flag on its next tick.
        isPaused = true;
    }

    // ------------------------------------------------------------------------------------------------

    private void onCountdownFinish() {
        // Reached when a timer hits zero. It empties the bar, whistles if pito is true or absent,
        // speaks the next exercise if voz is true or absent, then loads P7.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String suma = texto + ejercicioNext;
            ttsManager.initQueue(suma);
        }
        // Mostrar el siguiente fragment
        loadFragment(new P7());
    }
    // ------------------------------------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity. This needs the fragment
        // to still be attached so that getActivity() is not null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
