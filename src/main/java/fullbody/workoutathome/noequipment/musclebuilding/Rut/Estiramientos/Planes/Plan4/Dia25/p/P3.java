/*
 * Runs the rest countdown before the exercise stored in Dia25's 03 fields. A helper CountDownTimer
 * ticks every 100 ms and writes whole seconds to the timer text, a percentage-style value to the
 * progress bar and the latest reading to timeRemaining. Buttons and lifecycle callbacks share the
 * isPaused and isCanceled flags, and each tick calls cancel() once either is set. Continue builds
 * a new timer from timeRemaining. The left button goes back to M2, while the right button or the
 * end of either timer moves to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M3;

public class P3 extends Fragment {

    /**
     * Copied from static Dia25 fields. ejercicio0Name takes ejercicio02 and is spoken when going
     * back, while the rest take the 03 entries shown and announced here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in seconds from Dia25.timePause, and the divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Flags polled by every tick. isCanceled is set only by the left and right buttons, and both
     * flags are cleared only by continue.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the last running tick, used as the start value when continue
     * builds a new timer. It is 0 before any tick.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;

        //  title-------------------------------------------------------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //obtiene gif-------gifImageView llama la image de la animacion-------------------------------------------------------------------------
        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(this.gifImageView);

        ImageView image_header = view.findViewById(R.id.ejer3);
        image_header.setImageResource(R.drawable.ic_ejercicios);
        image_header.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The header icon is tinted with SRC_IN, so only its shape keeps the red colour, and it is
        // forced to 100 px tall.
        image_header.getLayoutParams().height = 100;

        //obtiene  data--------acceder  a la pantalla "detail-------------------------------------------------------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Accede a detail------------------------------------------------------------------------
        LinearLayout info_ejercicio = view.findViewById(R.id.info);
        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the count and gif. The count resumes only
                // through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);

                //envia  param
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        //  despues de completar --   <<pausa>>---------------------------------------------------------------

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; "20" gives 20
        // seconds.
        this.duration = Integer.parseInt(Dia25.timePause);
        this.progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties from the other end.
        this.progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Seconds to milliseconds; 20 becomes 20000.
        long durationTime = duration * 1000;


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks only when the "voz" preference is true or absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before switching, so the running timer cancels on its next
                // tick instead of finishing and loading M3 over M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }


                loadFragment(new M2());
            }

        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Skipping forward also sets both flags, so the old timer cannot later reach
                // onFinish and replace M3 with another M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder; with 7300 ms left it runs 7300 ms. Its
                // onFinish only swaps to M3, with no whistle or speech.
                CountDownTimer timer = new CountDownTimer( timeRemaining,100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {//only counts while not paused or canceled
                            // Truncating division, so 7300 ms displays "7".
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // One percent of the pause is duration*10 ms. With 20 s and 10000 ms
                            // left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                };
                timer.start();

            }
        });


        //Conteo()------------------------------------------------------------------------
        CountDownTimer timer = new CountDownTimer(durationTime, 100L) {

            //100 milliseconds, the granularity time to tick in milliseconds time
            public void onTick(long millisUntilFinished) {
                // First timer, started below. A pause from any source is honoured here by calling
                // cancel() instead of drawing.
                if (!isPaused && !isCanceled) {//only counts while not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            //whatever you needed to do when the time is finished
            public void onFinish() {
                //Pito()------------------------------------------------------------------------
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistles unless "pito" is stored as false.
                    SoundPool.playWhistle(getContext());
                }

                //Voz()------------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Resets the bar, since the last drawn tick may not be zero.
                progressBar.setProgress(0);

                //cambiar de fragmento------------------------------------------------------------------------
                loadFragment(new M3());
            }
        };
        // The countdown starts as soon as the view is built, with no user action.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is left as it was, so a paused countdown waits for
        // continue.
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
        // Going to the background pauses the count, and the next tick cancels the timer.
        isPaused = true;
    }

    //para navegar directamente al fragmento indicado
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is called without a check. The new
        // fragment replaces the one in R.id.content_main once the committed transaction runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
