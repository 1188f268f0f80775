package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for exercise 9 of this day. A countdown runs for Dia01ActTime.timeSerie seconds. When it
 * ends, or when the right arrow is pressed, the rest screen P10 is loaded. The left arrow loads
 * P9.
 */
public class M9 extends Fragment {
    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * Exercise data comes from static fields of Dia01ActTime, so they must be filled before this
     * fragment is shown. The first timer starts as soon as the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=Dia01ActTime.ejercicio09;
        desc=Dia01ActTime.desc09;
        gif=Dia01ActTime.gif09;
        video=Dia01ActTime.video09;
        // The next exercise's name is only used in the spoken announcement before P10.
        ejercicioNext= Dia01ActTime.ejercicio10;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Obtén una referencia a la GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Utiliza Glide para cargar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captura los valores en variables locales
        final String detallatitulo = ejercicio;
        // These final copies let the info listener read the values at click time.
        final String detalledesc = desc;
        final String detallegif = gif;
        final String detallevideo = video;
        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer9);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        // Layout params heights are in pixels, so this is 100 px rather than dp.
        params.height = 100;
        // info<
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen pauses the countdown but does not resume it. The user has to
                // press continuar on return.
                Intent detalle=new Intent(getContext(),DetailActCls.class);
                detalle.putExtra("titulo",detallatitulo);
                detalle.putExtra("desc",detalledesc);
                detalle.putExtra("gif",detallegif);
                detalle.putExtra("video",detallevideo);
                startActivity(detalle);
            }
        });

        // Keys "voz" and "pito" both default to true, so voice and whistle are on until turned
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar el temporizador
        duration = Integer.parseInt(Dia01ActTime.timeSerie); // Duración en segundos

        // continuar<
        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick, not from the full duration. If no tick ran
                // yet, timeRemaining is 0 and the timer finishes at once.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing only takes effect on the next tick, so the timer stops within
                        // about 100 ms. timeRemaining keeps the last value shown.
                        if (!isPaused && !isCanceled) {
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(secondsRemaining));
                            // This gives a percentage of the full duration. With 30 s, 15000 ms /
                            // (30*10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This timer is dropped for good. Resuming always builds a new one.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Aviso por voz
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is set later in onCreateView, but clicks only arrive after that.
                    String mensaje=  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        // pausa<
        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Aviso por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje=  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The flag is set after the voice message. The timer stops on its next tick.
                isPaused = true;
            }
        });
        // left<
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer before it can call onCountdownFinish and load
                // P10 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The string is joined with no separator, so any spacing must be inside
                    // R.string.pausa.
                    String mensaje= getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(mensaje);
                }
               //Carga la pausa de este ejercicio
                loadFragment(new P9());
            }
        });
        // rigth<
        ImageView rigth = (ImageView) view.findViewById(R.id.right);
        // Skips ahead to the rest before the next exercise, with the same outcome as letting the
        // timer end.
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Si la voz está activada, anuncia el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // This is the same announcement onCountdownFinish makes, so skipping and
                    // finishing sound alike.
                    String mensaje= getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
               //Carga la pausa del siguiente ejercicio
                 loadFragment(new P10());
            }

        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotation makes the bar drain in the opposite direction as the percentage falls.
        progressBar.setRotation(180); // Rotar 180 grados para invertir la dirección
        textView = (TextView) view.findViewById(R.id.timer);
        // Inicializar el TextToSpeech
        ttsManager = new TTSManager();
        // Created after the listeners but before any of them can run.
        ttsManager.init(getContext());


        // duration * 1000 is int arithmetic. For example, 45 s becomes 45000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsRemaining));
                    // This matches the resume timer's formula. The bar's maximum must be 100 for
                    // the percentage to fill it.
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every onStart, but the countdown does not.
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
        // Leaving the screen stops the countdown on its next tick. Only continuar restarts it.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero without being paused or cancelled first.
     */
    private void onCountdownFinish() {
        // Zero is set explicitly because the last tick can leave a small leftover value.
        progressBar.setProgress(0);

        // El sonido del Pito
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        // Si la voz está activada, anuncia el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje= getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        // Must stay in step with the right arrow, which also loads P10.
        loadFragment(new P10 ());
    }

    public void loadFragment(Fragment fragment) {
        // replace drops this fragment, so its timers and flags are not reused. getActivity() must
        // be non-null when this runs.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
