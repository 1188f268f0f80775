/*
 * Shows a rest countdown ahead of the exercise built from Dia08's fourteenth-entry fields, and
 * afterwards replaces itself with M14 in the content_main container. onCreateView binds the
 * controls and launches a timer of Dia08.timePause seconds. The timer, the buttons and onPause
 * coordinate through the shared fields isPaused, isCanceled and timeRemaining. Stopping never
 * cancels a timer directly: it sets a flag that the timer checks on each tick. Continue starts a
 * fresh timer from the saved remainder. Spoken cues depend on the "voz" preference and the whistle
 * on "pito", and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, taken from Dia08.timePause and reused as the base of the progress
     * scale.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause, and reset only by Continue; a timer that finds
     * it or isCanceled true on a tick cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on every active tick; Continue resumes from this value, which
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    //Ejercicios
    String  ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the exercise before this one, spoken when the left arrow returns to M12.
        ejercicio0Name = Dia08.ejercicio12;
        ejercicioName = Dia08.ejercicio13;
        ejercicioDesc = Dia08.desc13;
        ejercicioGif = Dia08.gif13;
        ejercicioVideo = Dia08.video13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        //Cargar nuevo GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Modificar tamaño y color de imagen
        ImageView icon = view.findViewById(R.id.ejer13);
        // Entry 13's icon is tinted red and set to a height of 100 pixels to show which exercise
        // comes next.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        // These are fixed copies of the exercise data, captured for the info panel's intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and the countdown; Continue is needed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",  g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as its value drops.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of 30, for example, becomes 30000 ms.
        long durationInMilliseconds = duration * 1000;

        //Botón PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing raises the flag only; the running timer cancels at its next 100 ms tick
                // and timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean( "voz", true )){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //FLECHA IZQUIERDA - Anterior
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the active timer cancel on its next tick rather than
                // keep running once M12 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true )){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M12());
            }
        });

        //FLECHA DERECHA - Siguiente
        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward speaks the coming exercise's name and halts the countdown in the
                // same way.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true )){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13() );
            }
        });

        //BOTÓN CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean( "voz", true )){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The local duration hides the field, so the formula below reaches the seconds
                // value through P13.this.duration; this timer runs only for the remainder.
                long duration = timeRemaining;
                new CountDownTimer( duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (P13.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M13, without the whistle or
                        // announcement the first timer gives.
                        loadFragment(new M13() );
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is created and ticks every 100 ms.
        new CountDownTimer( durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Division by duration*10 maps the remaining time onto 100 down to 0: with
                    // duration 30, 30000 ms gives 30000 / 300 = 100 and 3000 ms gives 10.
                    int progress = (int) (millisUntilFinished / (duration  * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante
                } else {
                    // Cancelling from within onTick is the single path by which pause, the arrows
                    // and onPause stop this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the rest ends, the whistle plays if enabled, the upcoming exercise is
                // spoken, the bar is cleared and M13 takes over.
                if (sharedPref.getBoolean( "pito", true)){
                    SoundPool.playWhistle( getContext() );
                }
                if (sharedPref.getBoolean( "voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment( new M13() );
            }
        }.start();

        return view;
    }

    //Reproducir GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF here lets it animate again after DetailActCls closes, though the
        // countdown remains paused.
        gifImageView.startAnimation();
    }

    //Detener GIF al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown pauses when the fragment loses the foreground, and only Continue resets
        // the flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment so that getActivity() is non-null; replace swaps the
        // current content of content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
