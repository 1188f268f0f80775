/*
 * Shows the rest countdown before exercise ten of Dia21. It reads the exercise's name,
 * description, gif and video from static fields of Dia21, shows the title and animated gif, and
 * counts down Dia21.timePause seconds in 100 ms ticks. The flags isPaused and isCanceled are
 * checked on every tick. The pause, info and arrow buttons and onPause stop a timer only by
 * setting a flag, so the timer cancels itself on its next tick. When the countdown reaches zero,
 * M10 replaces this fragment in content_main; the left arrow goes back to M9 and the right arrow
 * skips ahead to M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from Dia21.timePause, which must be a plain integer or
     * parseInt throws NumberFormatException; it sets both the timer length and the progress
     * divisor.
     */
    private int duration;

    // GifImageView
    private GifImageView gifImageView;

    // Progressbar
    private ProgressBar progressBar;

    // Timer
    private TextView textView;

    // Variables de control
    private boolean isPaused = false;
    /**
     * Raised by the arrows so that a timer still running stops on its next tick instead of
     * reaching onFinish after this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; resuming starts a new timer from this value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = inflater.inflate ( R.layout.fragment_clase_ejercicio_pause, container, false );

        // Ejercicio
        ejercicio0Name = Dia21.ejercicio09;
        // Entry 10 of Dia21's static fields is the upcoming exercise, and ejercicio09 is the one
        // before it; Dia21 must have filled these before this fragment is created.
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;

        TextView titulo = ( TextView ) view.findViewById ( R.id.titulo );
        titulo.setText ( ejercicioName );

        gifImageView = ( GifImageView ) view.findViewById ( R.id.gifImageView );
        Glide.with ( this )
                .load ( ejercicioGif )
                .into ( gifImageView );

        // Marks the tenth slot of the layout's exercise row: the icon is tinted with
        // color_rojo_dark and its height is set to 100 pixels.
        ImageView ejer1 = view.findViewById ( R.id.ejer10 );
        ejer1.setImageResource ( R.drawable.ic_ejercicios );
        ejer1.setColorFilter ( ContextCompat.getColor ( getContext (), R.color.color_rojo_dark ), PorterDuff.Mode.SRC_IN );
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams ();
        layoutParams.height = 100;

        // Final copies captured by the info listener and passed as extras to DetailActCls.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById ( R.id.info );
        // Opening the details stops the gif and raises isPaused, so the countdown cancels itself
        // on its next tick and only continues after resume is pressed.
        info.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                gifImageView.stopAnimation ();
                isPaused = true;
                Intent intent = new Intent ( getContext (), DetailActCls.class );
                intent.putExtra ( "titulo", title );
                intent.putExtra ( "desc", desc );
                intent.putExtra ( "gif", gif );
                intent.putExtra ( "video", video );
                startActivity ( intent );
            }
        } );

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText (R.string.preparate);

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences ( getContext ( ) );

        // Obtener el valor de timePause de Dia21
        duration = Integer.parseInt ( Dia21.timePause );

        // Timer
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // 180 grados equivale a invertir el progreso
        textView = view.findViewById(R.id.timer); // Obtén el TextView del timer
        // The TTS manager is initialised here, before any listener or timer can queue speech
        // through it.
        ttsManager = new TTSManager ();
        ttsManager.init ( getContext ( ) );

        // Multiply the duration by 1000 once
        final long millisFuture = duration * 1000;
        // Ticks every 100 ms; with duration 30 the first timer runs for 30000 ms.
        final long countDownInterval = 100;

        ImageView detener = view.findViewById(R.id.pausa);
        // Pause stops the gif and raises isPaused; the timer cancels on its next tick, leaving
        // timeRemaining at the last shown value. The spoken notice is skipped when "voz" is false,
        // and that preference defaults to true.
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation ();
                isPaused = true;

                if (sharedPref.getBoolean ( "voz", true )) {
                    String text_detenido = getResources().getString(R.string.sn_pause); // Obtener el texto desde recursos
                    ttsManager.initQueue ( text_detenido );
                }
            }
        });

        // Resume button click listener
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a fresh timer from timeRemaining, because a
        // cancelled timer is never restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean ( "voz", true )) {
                    // Obtener el texto desde recursos
                    String text_weiter = getResources().getString(R.string.sn_weiter);
                    // TTS
                    ttsManager.initQueue ( text_weiter );
                }

                gifImageView.startAnimation ();

                // Restablecer las variables de control y reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // The resumed timer keeps the original duration as its progress divisor, so the
                // bar carries on from where it stopped instead of refilling.
                long tiempoRestante = timeRemaining;
                new CountDownTimer ( tiempoRestante, countDownInterval ) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si se pausa o cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, reaching zero after a resume plays no whistle
                        // and speaks nothing before showing M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The countdown starts as soon as onCreateView runs, not in onStart.
        new CountDownTimer ( millisFuture, countDownInterval ) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 2900 ms shows 2. Progress is ms / (duration * 10):
                    // with duration 30, 30000 ms gives 100, 15000 gives 50 and the end gives 0.
                    // The rotated bar therefore drains from the opposite side.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si se pausa o cancela
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays if "pito" is on and the upcoming exercise's name is spoken if
                // "voz" is on; both default to true. The bar is then emptied and M10 is shown.
                if (sharedPref.getBoolean ( "pito", true )) {
                    SoundPool.playWhistle ( getContext ( ) );
                }

                if (sharedPref.getBoolean ( "voz", true )) {

                    String text_ejercicio = ejercicioName;

                    // TTS
                    ttsManager.initQueue ( text_ejercicio );
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start ();

        // Left
        ImageView left = view.findViewById(R.id.left);
        // Going back raises isCanceled as well as isPaused, so the running timer stops; it then
        // announces the previous exercise and shows M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador actual y marcar el timer como cancelado
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean ( "voz", true )) {

                    String text_ejercicio = ejercicio0Name;

                    // TTS
                    ttsManager.initQueue ( text_ejercicio );
                }

                loadFragment(new M9());
            }
        } );

        // Right
        ImageView right = view.findViewById(R.id.right);
        // Skipping stops the rest timer the same way, announces the upcoming exercise and goes
        // straight to M10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador actual y marcar el timer como cancelado
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean ( "voz", true )) {

                    String text_ejercicio = ejercicioName;

                    // TTS
                    ttsManager.initQueue ( text_ejercicio );
                }

                loadFragment(new M10());
            }
        } );

        // Retornar la vista inflada
        return view;
    }

    @Override
    public void onStart () {
        super.onStart ( );
        // The gif restarts whenever the fragment starts again, but the countdown does not; only
        // the resume button restarts it.
        gifImageView.startAnimation ();
    }

    @Override
    public void onStop () {
        super.onStop ();
        gifImageView.stopAnimation ();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation ();
        // Leaving the screen raises isPaused, so the countdown cancels itself on its next tick and
        // must be resumed by hand.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main through the host activity's support fragment manager.
     * commit schedules the change rather than applying it at once, and getActivity() is
     * dereferenced, so the fragment must still be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment)  {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento en content_main
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
